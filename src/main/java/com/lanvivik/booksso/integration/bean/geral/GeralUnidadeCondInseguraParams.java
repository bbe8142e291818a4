/*
 * Inner payload of GeralUnidadeCondInseguraResponse. It carries SubareaCondInsegura,
 * EquipamentoCondInsegura and SubconjuntoCondInsegura lists plus a totalBloco count, next to the
 * fields BaseResponse declares. Three fields use explicit JSON keys and totalBloco is matched by
 * its own name.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.SubareaCondInsegura;
import com.lanvivik.booksso.bean.SubconjuntoCondInsegura;
import com.lanvivik.booksso.bean.equipamento.EquipamentoCondInsegura;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GeralUnidadeCondInseguraParams extends BaseResponse implements Serializable {

    /**
     * The JSON key "listSubArea" has a capital A, while the field is listSubarea. This annotation
     * is what links the two; without it the list would stay null.
     */
    @SerializedName("listSubArea")
    private List<SubareaCondInsegura> listSubarea;
    /**
     * This key equals the field name, so the annotation keeps the wire name fixed if the field is
     * ever renamed.
     */
    @SerializedName("listEquipamento")
    private List<EquipamentoCondInsegura> listEquipamento;
    @SerializedName("listSubconjunto")
    private List<SubconjuntoCondInsegura> listSubconjunto;

    /**
     * This is read from the key "totalBloco". As a primitive it defaults to 0 when the key is
     * absent, which looks the same as a reported zero.
     */
    private int totalBloco;

    public void setListEquipamento(List<EquipamentoCondInsegura> listEquipamento) {
        this.listEquipamento = listEquipamento;
    }

    public void setListSubarea(List<SubareaCondInsegura> listSubarea) {
        this.listSubarea = listSubarea;
    }

    public void setListSubconjunto(List<SubconjuntoCondInsegura> listSubconjunto) {
        this.listSubconjunto = listSubconjunto;
    }

    public void setTotalBloco(int totalBloco) {
        this.totalBloco = totalBloco;
    }

    public int getTotalBloco() {
        return totalBloco;
    }

    public List<SubareaCondInsegura> getListSubarea() {
        return listSubarea;
    }

    public List<EquipamentoCondInsegura> getListEquipamento() {
        return listEquipamento;
    }

    public List<SubconjuntoCondInsegura> getListSubconjunto() {
        return listSubconjunto;
    }


}
