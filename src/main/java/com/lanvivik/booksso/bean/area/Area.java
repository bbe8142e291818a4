/*
 * Holds one area record that is saved through DatabaseRecord and filled from JSON by Gson, plus a
 * list of its AreaItem children that is loaded only when first asked for. getList fills and caches
 * that list, and getListDescricao turns a list of areas into an array of their descriptions.
 */
package com.lanvivik.booksso.bean.area;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.area.item.AreaItem;
import com.lanvivik.booksso.toolbox.DatabaseRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Area  extends DatabaseRecord<Area> implements Serializable {

    /**
     * Gson reads the JSON key id into idArea, which is separate from the object id that getId
     * returns.
     */
    @SerializedName("id")
    private long idArea;
    private String descricao;
    private String tipoUnidade;

    /**
     * The ORM skips this field as a column, so the children are reached only through getList or
     * setList.
     */
    @Ignore
    private List<AreaItem> list;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdArea(long id) {
        this.idArea = id;
    }

    public void setList(List<AreaItem> list) {
        this.list = list;
    }

    public void setTipoUnidade(String tipoUnidade) {
        this.tipoUnidade = tipoUnidade;
    }

    public long getIdArea() {
        return idArea;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getTipoUnidade() {
        return tipoUnidade;
    }

    /**
     * Loads only when nothing is cached and the record has an id. An unsaved area returns whatever
     * setList stored, possibly null, and a cached list, even an empty one, is never loaded again.
     */
    public List<AreaItem> getList() {
        if (list == null && getId() != null)
            list = obterRelacionados(AreaItem.class, "list", getId(), Area.class);
        return list;
    }

    public static String [] getListDescricao(List<Area> areas){
        Function<Area, String> func;
        func = new Function<Area, String>() {
            @Override public String apply(Area area) {
                return area.getDescricao();
            }
        };
        List<String> descricoes = Lists.transform(areas, func);
        // copyOf with String[].class turns the Object[] from toArray into a String[], so areas
        // with descriptions x and y give {x, y}.
        return Arrays.copyOf(descricoes.toArray(), descricoes.toArray().length,String[].class);
    }
}
