/*
 * Holds the employee list found inside the "Response" object of ListEmployeesResponse. Gson fills
 * it alongside whatever fields BaseResponse declares.
 */
package com.lanvivik.booksso.integration.bean.employee;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ListEmployeesParams extends BaseResponse implements Serializable {

    /**
     * The JSON key is "list", so renaming this field leaves the wire format unchanged. A payload
     * without that key leaves the field null.
     */
    @SerializedName("list")
    private List<Funcionario> listEmployeers;

    public void setListEmployeers(List<Funcionario> listEmployeers) {
        this.listEmployeers = listEmployeers;
    }

    public List<Funcionario> getListEmployeers() {
        return listEmployeers;
    }


}
