/*
 * Models a shift record with a description, and with start and end kept as text. getListDescricao
 * turns a list of shifts into an array of their descriptions.
 */
package com.lanvivik.booksso.bean.turno;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Turno extends DatabaseRecord<Turno> implements Serializable {

    @SerializedName("id")
    private long idTurno;

    private String descricao;

    private String inicio;

    private String fim;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public void setIdTurno(long idTurno) {
        this.idTurno = idTurno;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public long getIdTurno() {
        return idTurno;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public static String[] getListDescricao(List<Turno> lista) {
        Function<Turno,String> func = new Function<Turno, String>() {
            @Override
            public String apply(Turno from) {
                return from.getDescricao();
            }
        };
        
        // Lists.transform returns a lazy view, so getDescricao runs for each element only when
        // toArray copies the view below.
        List<String> descricoes = Lists.transform(lista, func);
        
        Object[] objs = descricoes.toArray();
        // Copies the Object[] into a String[] of the same length. For shifts described as A and B
        // the result is {A, B}, and a null description gives a null entry.
        return Arrays.copyOf(objs, objs.length, String[].class);
        
    }


}
