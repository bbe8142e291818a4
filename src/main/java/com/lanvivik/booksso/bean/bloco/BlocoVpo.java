/*
 * Holds one BlocoVpo record made of an id and a description, saved through DatabaseRecord and read
 * from JSON by Gson. getListDescricao maps a list of these records to their descriptions, in the
 * same order.
 */
package com.lanvivik.booksso.bean.bloco;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class BlocoVpo  extends DatabaseRecord<BlocoVpo> implements Serializable {

    /**
     * Gson puts the JSON key id here, not into the DatabaseRecord id.
     */
    @SerializedName("id")
    private long idBloco;
    private String descricao;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdBloco(long id) {
        this.idBloco = id;
    }

    public long getIdBloco() {
        return idBloco;
    }

    public String getDescricao() {
        return descricao;
    }

    public static String[] getListDescricao(List<BlocoVpo> blocoVpos){
        Function<BlocoVpo, String> func;
        func = new Function<BlocoVpo, String>() {
            @Override public String apply(BlocoVpo blocoVpo) {
                return blocoVpo.getDescricao();
            }
        };
        // A lazy view over blocoVpos, so each toArray call applies getDescricao to every element
        // again.
        List<String> descricoes = Lists.transform(blocoVpos, func);
        // The class argument makes the copy a real String[]; three records give a three-element
        // array.
        return Arrays.copyOf(descricoes.toArray(), descricoes.toArray().length,String[].class);
    }
}
