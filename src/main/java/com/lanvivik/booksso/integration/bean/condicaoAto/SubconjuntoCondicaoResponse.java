/*
 * Maps one subset entry from JSON: sci_id is the subset's own id, sci_descricao_pt its description
 * and equ_id the id of an equipment.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubconjuntoCondicaoResponse implements Serializable {
    public static final String KEY_EQP_ID = "equ_id";
    public static final String KEY_SUB_ID = "sci_id";
    public static final String KEY_DESCRICAO = "sci_descricao_pt";
    /**
     * Both ids are longs, so a key absent from the JSON leaves 0, the same value getRequest sends
     * when no subset is chosen.
     */
    @SerializedName(KEY_EQP_ID)
    private long idEquipamento;
    @SerializedName(KEY_SUB_ID)
    private long idSubConjunto;
    @SerializedName(KEY_DESCRICAO)
    private String descricao;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdEquipamento(long idEquipamento) {
        this.idEquipamento = idEquipamento;
    }

    public void setIdSubConjunto(long idSubConjunto) {
        this.idSubConjunto = idSubConjunto;
    }

    public long getIdSubConjunto() {
        return idSubConjunto;
    }

    public long getIdEquipamento() {
        return idEquipamento;
    }

    public String getDescricao() {
        return descricao;
    }
}
