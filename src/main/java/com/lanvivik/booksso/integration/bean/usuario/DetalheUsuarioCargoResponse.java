/*
 * Envelope that Gson fills from the JSON key "Response" with a DetalhesUsuarioCargoParams. The
 * field is package-private and exposed through plain accessors.
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetalheUsuarioCargoResponse implements Serializable {

    @SerializedName("Response")
    DetalhesUsuarioCargoParams response;

    public void setResponse(DetalhesUsuarioCargoParams response) {
        this.response = response;
    }

    public DetalhesUsuarioCargoParams getResponse() {
        return response;
    }
}
