/*
 * Mutable reconhecimento record persisted through Sugar ORM by extending SugarRecord, and
 * Serializable, holding a description, a second description field, a string id and a unit type.
 */
package com.lanvivik.booksso.bean.reconhecimento;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class Reconhecimento extends SugarRecord<Reconhecimento> implements Serializable {

    private String descricao;

    /**
     * Set on its own: setDescricao does not update it, so both fields must be filled separately.
     */
    private String descricaoSemAcento;

    /**
     * Gson maps the JSON key id here; it is a String, unlike the long ids of the sibling records.
     */
    @SerializedName("id")
    private String idReconhecimento;

    private String tipoUnidade;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoSemAcento(String descricaoSemAcento) {
        this.descricaoSemAcento = descricaoSemAcento;
    }

    public void setIdReconhecimento(String idReconhecimento) {
        this.idReconhecimento = idReconhecimento;
    }

    public void setTipoUnidade(String tipoUnidade) {
        this.tipoUnidade = tipoUnidade;
    }

    public String getIdReconhecimento() {
        return idReconhecimento;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipoUnidade() {
        return tipoUnidade;
    }

    public String getDescricaoSemAcento() {
        return descricaoSemAcento;
    }
}
