/*
 * Gson target for the detail object, keeping only its "subarea_rh" value in subAreaRH; Gson skips
 * any other keys.
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;

public class UserDetail {

    @SerializedName("subarea_rh")
    private String subAreaRH;

    public void setSubAreaRH(String subAreaRH) {
        this.subAreaRH = subAreaRH;
    }

    public String getSubAreaRH() {
        return subAreaRH;
    }
}
