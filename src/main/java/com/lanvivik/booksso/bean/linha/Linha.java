/*
 * Mutable record for one linha: a numeric id, a description and the numeric id of its area, typed
 * as a DatabaseRecord of itself and Serializable.
 */
package com.lanvivik.booksso.bean.linha;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Linha extends DatabaseRecord<Linha> implements Serializable {

    private long idLinha;

    /**
     * Gson maps this field to the key descricaoLinha.
     */
    @SerializedName("descricaoLinha")
    private String descricao;

    /**
     * Only a numeric reference to an area; no Area object is loaded or checked here, and an unset
     * value reads 0.
     */
    private long idArea;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdArea(long idArea) {
        this.idArea = idArea;
    }

    public void setIdLinha(long idLinha) {
        this.idLinha = idLinha;
    }

    public long getIdLinha() {
        return idLinha;
    }

    public String getDescricao() {
        return descricao;
    }

    public long getIdArea() {
        return idArea;
    }
}
