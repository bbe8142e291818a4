/*
 * Payload inside DetalheUsuarioResponse: BaseResponse fields plus a UserDetail read from the JSON
 * key "detail", which stays null when the reply lacks that key.
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;

public class DetalhesUsuarioParams extends BaseResponse implements Serializable {
    @SerializedName("detail")
    private UserDetail detail;

    public void setDetail(UserDetail detail) {
        this.detail = detail;
    }

    public UserDetail getDetail() {
        return detail;
    }
}
