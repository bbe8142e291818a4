/*
 * Same shape as RequestDetalheUsuario but a separate type: a Lombok-built request whose only field
 * Gson sends under the key "idUsuario".
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Builder;

@Builder
public class RequestDetalheUsuarioCargo implements Serializable {

    @SerializedName("idUsuario")
    String idUsuario;

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuario() {
        return idUsuario;
    }
}
