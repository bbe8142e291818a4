/*
 * Gson-mapped response holding the Supervisor entries found under the JSON key "list", on top of
 * the inherited BaseResponse fields. The getter returns the stored list itself, or null when the
 * key was absent.
 */
package com.lanvivik.booksso.integration.bean.supervisor;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.supervisor.Supervisor;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ListSupervisorsResponse extends BaseResponse implements Serializable {

    @SerializedName("list")
    private List<Supervisor> listSupervisors;

    public void setListSupervisors(List<Supervisor> listSupervisors) {
        this.listSupervisors = listSupervisors;
    }

    public List<Supervisor> getListSupervisors() {
        return listSupervisors;
    }
}
