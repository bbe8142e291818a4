/*
 * Outer envelope for the employee listing: Gson reads the JSON object under the key "Response"
 * into ListEmployeesParams, which holds the actual list.
 */
package com.lanvivik.booksso.integration.bean.employee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListEmployeesResponse implements Serializable {

    /**
     * This is null when the payload has no "Response" key, so check it before calling
     * getListEmployeers.
     */
    @SerializedName("Response")
    private ListEmployeesParams listEmployeesParams;


    public void setListEmployeesParams(ListEmployeesParams listEmployeesParams) {
        this.listEmployeesParams = listEmployeesParams;
    }


    public ListEmployeesParams getListEmployeesParams() {
        return listEmployeesParams;
    }

}
