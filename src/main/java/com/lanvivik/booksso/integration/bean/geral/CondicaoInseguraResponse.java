/*
 * Unlike the other Response classes here, this one has no "Response" wrapper field. It extends
 * BaseResponse and holds a Detail plus Unidade, Area and Equipamento lists directly, a subset of
 * what AtoInseguroParams carries. None of the fields carry @SerializedName, so each field name is
 * also its JSON key.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.equipamento.Equipamento;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CondicaoInseguraResponse extends BaseResponse implements Serializable {

    /**
     * A key missing from the payload leaves its field null, not an empty list. The setters keep
     * the given reference without copying.
     */
    private Detail detail;
    private List<Unidade> listUnidade;
    private List<Area> listArea;
    private List<Equipamento> listEquipamento;

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setListArea(List<Area> listArea) {
        this.listArea = listArea;
    }

    public void setListEquipamento(List<Equipamento> listEquipamento) {
        this.listEquipamento = listEquipamento;
    }

    public void setListUnidade(List<Unidade> listUnidade) {
        this.listUnidade = listUnidade;
    }

    public Detail getDetail() {
        return detail;
    }

    public List<Unidade> getListUnidade() {
        return listUnidade;
    }

    public List<Area> getListArea() {
        return listArea;
    }

    public List<Equipamento> getListEquipamento() {
        return listEquipamento;
    }
}
