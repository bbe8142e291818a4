/*
 * Envelope for the user detail reply: Gson maps the "Response" object to DetalhesUsuarioParams,
 * whose detail in turn holds the UserDetail.
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetalheUsuarioResponse implements Serializable {

    @SerializedName("Response")
    DetalhesUsuarioParams response;

    public void setResponse(DetalhesUsuarioParams response) {
        this.response = response;
    }

    public DetalhesUsuarioParams getResponse() {
        return response;
    }

}
