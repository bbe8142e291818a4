/*
 * Holds one item that belongs to an area, saved through DatabaseRecord and filled from JSON by
 * Gson. Each item carries a type, a dependent type and dependent id, and a direct reference to its
 * parent Area. getListDescricao turns a list of items into a String array of their descriptions,
 * in list order.
 */
package com.lanvivik.booksso.bean.area.item;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AreaItem extends DatabaseRecord<AreaItem> implements Serializable {

    /**
     * The JSON key id lands in idAreaItem, not in the record id held by DatabaseRecord.
     */
    @SerializedName("id")
    private long idAreaItem;
    private String descricao;
    private String tipo;
    private String tipoDependente;
    private long idDependente;
    /**
     * Set only through setArea; unlike Area.getList, nothing here loads it on demand.
     */
    private Area area;

    /**
     * Declares the two kinds SUBAREA and LINHA, while the tipo field itself is kept as a plain
     * String.
     */
    public enum TIPO {
        SUBAREA,
        LINHA
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdAreaItem(long id) {
        this.idAreaItem = id;
    }

    public void setIdDependente(long idDependente) {
        this.idDependente = idDependente;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setTipoDependente(String tipoDependente) {
        this.tipoDependente = tipoDependente;
    }

    public long getIdAreaItem() {
        return idAreaItem;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipo() {
        return tipo;
    }

    public String getTipoDependente() {
        return tipoDependente;
    }

    public long getIdDependente() {
        return idDependente;
    }

    public Area getArea() {
        return area;
    }

    public static String[] getListDescricao(List<AreaItem> areaItems){
        Function<AreaItem, String> func;
        func = new Function<AreaItem, String>() {
            @Override public String apply(AreaItem areaItem) {
                return areaItem.getDescricao();
            }
        };
        // The result is a view, so getDescricao runs again whenever it is read, and a null
        // description becomes a null element.
        List<String> descricoes = Lists.transform(areaItems, func);
        // An empty list gives an empty array, and a list of two items gives two descriptions in
        // the same order.
        return Arrays.copyOf(descricoes.toArray(), descricoes.toArray().length,String[].class);
    }
}
