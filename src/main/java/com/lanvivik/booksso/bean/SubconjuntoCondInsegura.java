/*
 * Stored record for a sub-assembly entry; Gson maps the JSON keys sci_id, sci_descricao_pt and
 * equ_id onto sciId, descricao and equipamento, and area by its own name. Rows are removed with
 * raw SQL, either those matching one area or the whole table.
 */
package com.lanvivik.booksso.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class SubconjuntoCondInsegura extends DatabaseRecord<SubconjuntoCondInsegura> implements Serializable {

    /**
     * Used as the column name in the WHERE clause of deleteAllByArea, so it must stay equal to the
     * column that stores area.
     */
    public static final String AREA_FIELD = "area";

    @SerializedName("sci_id")
    private String sciId;
    @SerializedName("sci_descricao_pt")
    private String descricao;
    @SerializedName("equ_id")
    private String equipamento;
    private String area;

    public void setArea(String area) {
        this.area = area;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setEquipamento(String equipamento) {
        this.equipamento = equipamento;
    }

    public void setSciId(String sciId) {
        this.sciId = sciId;
    }

    public String getSciId() {
        return sciId;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getEquipamento() {
        return equipamento;
    }

    public String getArea() {
        return area;
    }

    /**
     * Doubles each single quote so the value cannot end the literal early, e.g. a'b is sent as
     * 'a''b'; a null area throws NullPointerException.
     */
    public static void deleteAllByArea(String area){
        executeQuery(
                "DELETE from "
                        .concat(getTableName(SubconjuntoCondInsegura.class))
                        .concat(" Where ").concat(AREA_FIELD)
                        .concat(" = '")
                        .concat(area.replace("'", "''"))
                        .concat("'")
        );
    }

    public static void deleteAll() {
        executeQuery(
                "DELETE from "
                        .concat(getTableName(SubconjuntoCondInsegura.class))
        );
    }

}
