/*
 * Gson-mapped response that carries the Gerente objects read from the JSON key "list", alongside
 * whatever the BaseResponse superclass maps; the getter and setter only hold the reference.
 */
package com.lanvivik.booksso.integration.bean.manager;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.gerente.Gerente;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ListManagersResponse extends BaseResponse implements Serializable {

    @SerializedName("list")
    private List<Gerente> listGerentes;

    public void setListGerentes(List<Gerente> listGerentes) {
        this.listGerentes = listGerentes;
    }

    public List<Gerente> getListGerentes() {
        return listGerentes;
    }
}
