/*
 * Mutable record for an objeto causador with a numeric id, a description and a unit type string,
 * plus a static helper that turns a list of these records into an array of their descriptions.
 */
package com.lanvivik.booksso.bean.objetocausador;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ObjetoCausador extends DatabaseRecord<ObjetoCausador> implements Serializable {

    private String descricao;

    /**
     * Gson maps the JSON key id onto this field.
     */
    @SerializedName("id")
    private long idObjeto;

    private String tipoUnidade;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdObjeto(long idObjeto) {
        this.idObjeto = idObjeto;
    }

    public void setTipoUnidade(String tipoUnidade) {
        this.tipoUnidade = tipoUnidade;
    }

    public long getIdObjeto() {
        return idObjeto;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipoUnidade() {
        return tipoUnidade;
    }

    /**
     * Wraps the list in a lazy Guava view that calls getDescricao on each element, materializes it
     * with toArray, then copies into a String[] of the same length. Order follows the input list:
     * three objects give a three-element array, an empty list gives an empty array, and an object
     * whose descricao is null gives a null entry.
     */
    public static String[] getListDescricao(List<ObjetoCausador> objetoCausadors) {
        Function<ObjetoCausador, String> transform = new Function<ObjetoCausador, String>() {
            @Override
            public String apply(ObjetoCausador from) {
                return from.getDescricao();
            }
        };
        Object[] objects = Lists.transform(objetoCausadors, transform).toArray();
        return Arrays.copyOf(objects, objects.length, String[].class);
    }

}
