/*
 * Stored record for a sub-area entry; Gson maps the JSON keys sin_id and sin_descricao_pt onto
 * sinId and descricao, and area by its own name. Two static helpers delete rows with raw SQL, one
 * limited to a single area and one for the whole table.
 */
package com.lanvivik.booksso.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class SubareaCondInsegura extends DatabaseRecord<SubareaCondInsegura> implements Serializable {

    public static final String AREA_FIELD = "area";

    @SerializedName("sin_id")
    private String sinId;
    @SerializedName("sin_descricao_pt")
    private String descricao;
    private String area;

    public void setArea(String area) {
        this.area = area;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setSinId(String sinId) {
        this.sinId = sinId;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getSinId() {
        return sinId;
    }

    public String getArea() {
        return area;
    }

    /**
     * Single quotes in area are doubled so the value stays one SQL literal, e.g. a'b is sent as
     * 'a''b'; a null area throws NullPointerException before any query runs.
     */
    public static void deleteAllByArea(String area){
        executeQuery(
                "DELETE from "
                        .concat(getTableName(SubareaCondInsegura.class))
                        .concat(" Where ").concat(AREA_FIELD)
                        .concat(" = '")
                        .concat(area.replace("'", "''"))
                        .concat("'")
        );
    }

    public static void deleteAll() {
        executeQuery(
                "DELETE from "
                        .concat(getTableName(SubareaCondInsegura.class))
        );
    }

}
