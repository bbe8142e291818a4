/*
 * Holds one AtoInseguro record that is saved through DatabaseRecord and read from JSON by Gson. It
 * keeps two description strings and a tipoUnidade string, and has only plain accessors.
 */
package com.lanvivik.booksso.bean.atoinseguro;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class AtoInseguro  extends DatabaseRecord<AtoInseguro> implements Serializable {

    /**
     * The JSON key id maps to idAtoInseguro rather than to the record id.
     */
    @SerializedName("id")
    private long idAtoInseguro;
    private String descricao;
    private String tipoUnidade;
    /**
     * Kept exactly as setDescricaoSemAcento stores it; nothing in this class derives it from
     * descricao.
     */
    private String descricaoSemAcento;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoSemAcento(String descricaoSemAcento) {
        this.descricaoSemAcento = descricaoSemAcento;
    }

    public void setIdAtoInseguro(long id) {
        this.idAtoInseguro = id;
    }

    public void setTipoUnidade(String tipoUnidade) {
        this.tipoUnidade = tipoUnidade;
    }

    public long getIdAtoInseguro() {
        return idAtoInseguro;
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
