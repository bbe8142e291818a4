/*
 * Stored record and Gson target for a unit entry with three strings; mundo and descricao map from
 * JSON keys of the same name, while subareaRH is read from subarea_rh.
 */
package com.lanvivik.booksso.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class UnidadeCondicaoResponse extends DatabaseRecord<UnidadeCondicaoResponse> implements Serializable {

    /**
     * These uppercase keys are separate from the Gson names below: the JSON key for subareaRH is
     * subarea_rh, not SUBAREA_RH.
     */
    public static final String KEY_MUNDO = "MUNDO";
    public static final String KEY_DESCRICAO = "DESCRICAO";
    public static final String KEY_SUBAREA_RH = "SUBAREA_RH";

    private String mundo;
    private String descricao;
    @SerializedName("subarea_rh")
    private String subareaRH;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setMundo(String mundo) {
        this.mundo = mundo;
    }

    public void setSubareaRH(String subareaRH) {
        this.subareaRH = subareaRH;
    }

    public String getMundo() {
        return mundo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getSubareaRH() {
        return subareaRH;
    }

}
