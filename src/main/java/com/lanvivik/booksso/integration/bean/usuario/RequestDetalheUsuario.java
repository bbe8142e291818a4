/*
 * Request body carrying one user id, written by Gson as "idUsuario". Lombok's builder creates it
 * as RequestDetalheUsuario.builder().idUsuario(id).build().
 */
package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Builder;

@Builder
public class RequestDetalheUsuario implements Serializable {

    @SerializedName("idUsuario")
    String idUsuario;

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdUsuario() {
        return idUsuario;
    }
}
