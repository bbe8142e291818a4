/*
 * Holds one EquipamentoCondInsegura record whose fields come from the JSON keys eqp_id,
 * eqp_descricao and sin_id, plus an area string. Its static methods delete rows from its table
 * with raw SQL built from getTableName: either the rows matching one area, or every row.
 */
package com.lanvivik.booksso.bean.equipamento;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class EquipamentoCondInsegura extends DatabaseRecord<EquipamentoCondInsegura> implements Serializable {

    @SerializedName("eqp_id")
    private String eqpId;
    @SerializedName("eqp_descricao")
    private String descricao;
    @SerializedName("sin_id")
    private String sinId;
    private String area;

    /**
     * Used as the column name in the WHERE clause of deleteAllByArea, so it has to match the
     * column that stores the area field.
     */
    public static final String AREA_FIELD = "area";

    public void setArea(String area) {
        this.area = area;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setEqpId(String eqpId) {
        this.eqpId = eqpId;
    }

    public void setSinId(String sinId) {
        this.sinId = sinId;
    }

    public String getEqpId() {
        return eqpId;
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
     * With area a'b the statement ends in Where area = 'a''b'. A null area throws a
     * NullPointerException from replace before any query runs.
     */
    public static void deleteAllByArea(String area) {
        // quotes are doubled so the value stays inside the SQL literal
        executeQuery("DELETE from " + getTableName(EquipamentoCondInsegura.class) + " Where " + AREA_FIELD + " = '" + area.replace("'", "''") + "'");
    }

    /**
     * Runs a DELETE with no filter, which empties the whole table whatever the area.
     */
    public static void deleteAll() {
        executeQuery("DELETE from " + getTableName(EquipamentoCondInsegura.class));
    }
}
