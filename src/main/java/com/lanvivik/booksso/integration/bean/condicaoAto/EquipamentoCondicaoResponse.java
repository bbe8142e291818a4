/*
 * Maps one equipment entry from JSON, reading EQP_ID into a long id and EQP_DESCRICAO into the
 * description.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EquipamentoCondicaoResponse implements Serializable {
    public static final String KEY_ID = "EQP_ID";
    public static final String KEY_DESCRICAO = "EQP_DESCRICAO";
    /**
     * The annotations take their keys from KEY_ID and KEY_DESCRICAO, so changing a constant's text
     * changes the JSON key that is read.
     */
    @SerializedName(KEY_ID)
    private long idEquipamento;
    @SerializedName(KEY_DESCRICAO)
    private String descricao;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdEquipamento(long idEquipamento) {
        this.idEquipamento = idEquipamento;
    }

    public long getIdEquipamento() {
        return idEquipamento;
    }

    public String getDescricao() {
        return descricao;
    }
}
