/*
 * Carries one Detail plus eight lists (Turno, Unidade, Area, Equipamento, ObjetoCausador,
 * BlocoVpo, BlocoDpo, AtoInseguro) that AtoInseguroResponse unwraps from its "Response" key. No
 * field has @SerializedName, so Gson matches each JSON key to the exact field name, e.g.
 * "listTurno" or "listBlocoDpo". Every member is a plain setter/getter pair that stores and
 * returns the same reference, with no copying or validation.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.lanvivik.booksso.bean.area.Area;
import com.lanvivik.booksso.bean.atoinseguro.AtoInseguro;
import com.lanvivik.booksso.bean.bloco.BlocoDpo;
import com.lanvivik.booksso.bean.bloco.BlocoVpo;
import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.bean.equipamento.Equipamento;
import com.lanvivik.booksso.bean.objetocausador.ObjetoCausador;
import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.bean.unidade.Unidade;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AtoInseguroParams extends BaseResponse implements Serializable {

    /**
     * The field names are the JSON keys. Renaming any field means its value is no longer read from
     * the payload, and the field stays null.
     */
    private Detail detail;
    private List<Turno> listTurno;
    private List<Unidade> listUnidade;
    private List<Area> listArea;
    private List<Equipamento> listEquipamento;
    private List<ObjetoCausador> listObjetoCausador;
    private List<BlocoVpo> listBlocoVpo;
    private List<BlocoDpo> listBlocoDpo;
    /**
     * Any list whose key is absent from the payload stays null rather than empty, so code that
     * iterates these getters needs a null check.
     */
    private List<AtoInseguro> listAtoInseguro;

    /**
     * The setters keep the caller's list instance, so later changes to that list show through the
     * getters.
     */
    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setListArea(List<Area> listArea) {
        this.listArea = listArea;
    }

    public void setListAtoInseguro(List<AtoInseguro> listAtoInseguro) {
        this.listAtoInseguro = listAtoInseguro;
    }

    public void setListBlocoDpo(List<BlocoDpo> listBlocoDpo) {
        this.listBlocoDpo = listBlocoDpo;
    }

    public void setListBlocoVpo(List<BlocoVpo> listBlocoVpo) {
        this.listBlocoVpo = listBlocoVpo;
    }

    public void setListEquipamento(List<Equipamento> listEquipamento) {
        this.listEquipamento = listEquipamento;
    }

    public void setListObjetoCausador(List<ObjetoCausador> listObjetoCausador) {
        this.listObjetoCausador = listObjetoCausador;
    }

    public void setListTurno(List<Turno> listTurno) {
        this.listTurno = listTurno;
    }

    public void setListUnidade(List<Unidade> listUnidade) {
        this.listUnidade = listUnidade;
    }


    public Detail getDetail() {
        return detail;
    }

    public List<Turno> getListTurno() {
        return listTurno;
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

    public List<ObjetoCausador> getListObjetoCausador() {
        return listObjetoCausador;
    }

    public List<BlocoVpo> getListBlocoVpo() {
        return listBlocoVpo;
    }

    public List<BlocoDpo> getListBlocoDpo() {
        return listBlocoDpo;
    }

    public List<AtoInseguro> getListAtoInseguro() {
        return listAtoInseguro;
    }
}
