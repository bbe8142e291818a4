/*
 * Maps one subarea entry from JSON through the lowercase keys sin_id and sin_descricao_pt. The id
 * is read as a long, so an entry without sin_id leaves it at 0.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubareaCondicaoResponse implements Serializable {
    public static final String KEY_ID = "sin_id";
    public static final String KEY_DESCRICAO = "sin_descricao_pt";
    @SerializedName(KEY_ID)
    private long idSubarea;
    @SerializedName(KEY_DESCRICAO)
    private String descricao;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdSubarea(long idSubarea) {
        this.idSubarea = idSubarea;
    }

    public long getIdSubarea() {
        return idSubarea;
    }

    public String getDescricao() {
        return descricao;
    }
}
