/*
 * Holds a Detail record made of type, area, line and unit ids, a subAreaRH string and two flags,
 * saved through DatabaseRecord. Unlike the other records it has no Gson annotations. findUnique
 * reads it back by taking the first stored row.
 */
package com.lanvivik.booksso.bean.detalhe;

import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.List;

public class Detail extends DatabaseRecord<Detail> implements Serializable {

    /**
     * These ids are primitive longs, so an id that was never set reads as 0, not null.
     */
    private long idTipo;
    private long idArea;
    private long idLinha;
    private long idUnidade;
    private String subAreaRH;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean funcionarioObrigatorio;
    private boolean cargoConfianca;

    public void setCargoConfianca(boolean cargoConfianca) {
        this.cargoConfianca = cargoConfianca;
    }

    public void setFuncionarioObrigatorio(boolean funcionarioObrigatorio) {
        this.funcionarioObrigatorio = funcionarioObrigatorio;
    }

    public void setIdArea(long idArea) {
        this.idArea = idArea;
    }

    public void setIdLinha(long idLinha) {
        this.idLinha = idLinha;
    }

    public void setIdTipo(long idTipo) {
        this.idTipo = idTipo;
    }

    public void setIdUnidade(long idUnidade) {
        this.idUnidade = idUnidade;
    }

    public void setSubAreaRH(String subAreaRH) {
        this.subAreaRH = subAreaRH;
    }

    public long getIdTipo() {
        return idTipo;
    }

    public long getIdArea() {
        return idArea;
    }

    public long getIdLinha() {
        return idLinha;
    }

    public long getIdUnidade() {
        return idUnidade;
    }

    public String getSubAreaRH() {
        return subAreaRH;
    }

    public boolean isFuncionarioObrigatorio() {
        return funcionarioObrigatorio;
    }

    public boolean isCargoConfianca() {
        return cargoConfianca;
    }

    /**
     * Loads every Detail row and returns the first one in the order listAll gives, or null when
     * there are none. With rows A and B stored, A is returned and B is ignored.
     */
    public static Detail findUnique() {
        List<Detail> items = listAll(Detail.class);
        return items.isEmpty() ? null : items.get(0);
    }
}
