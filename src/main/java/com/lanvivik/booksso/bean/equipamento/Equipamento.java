/*
 * Holds one Equipamento record that is saved through DatabaseRecord and filled from JSON by Gson.
 * It keeps an id and two description strings. getListDescricao flattens a list of these records
 * into a String array of their descricao values.
 */
package com.lanvivik.booksso.bean.equipamento;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Equipamento  extends DatabaseRecord<Equipamento> implements Serializable {

    /**
     * The JSON key id fills idEquipamento, which is apart from the DatabaseRecord id.
     */
    @SerializedName("id")
    private long idEquipamento;
    private String descricao;
    /**
     * Set only through its setter; nothing here fills it from descricao.
     */
    private String descricaoSemAcento;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoSemAcento(String descricaoSemAcento) {
        this.descricaoSemAcento = descricaoSemAcento;
    }

    public void setIdEquipamento(long id) {
        this.idEquipamento = id;
    }

    public long getIdEquipamento() {
        return idEquipamento;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDescricaoSemAcento() {
        return descricaoSemAcento;
    }

    /**
     * Only descricao is read, never descricaoSemAcento. A null list fails inside Lists.transform,
     * and an empty list gives an empty array.
     */
    public static String [] getListDescricao(List<Equipamento> equipamentos){
        Function<Equipamento, String> func;
        func = new Function<Equipamento, String>() {
            @Override public String apply(Equipamento equipamento) {
                return equipamento.getDescricao();
            }
        };
        List<String> descricoes = Lists.transform(equipamentos, func);
        return Arrays.copyOf(descricoes.toArray(), descricoes.toArray().length,String[].class);
    }
}
