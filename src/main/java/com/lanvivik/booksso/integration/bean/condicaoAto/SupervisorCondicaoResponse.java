/*
 * Maps one supervisor entry from JSON, holding the supervisor's id and name together with a
 * manager id, all as strings.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupervisorCondicaoResponse implements Serializable {
    public static final String KEY_GER_ID = "GERENTE_ID";
    public static final String KEY_SUP_ID = "SUPERVISOR_ID";
    public static final String KEY_SUP_NOME = "SUPERVISOR_NOME";

    /**
     * Each annotation takes its key from a constant, so the constant's text is the only place that
     * key is spelled. KEY_GER_ID has the same text as GerenteCondicaoResponse.KEY_ID, so both
     * classes read a manager id from the same key.
     */
    @SerializedName(KEY_GER_ID)
    private String idGerente;
    @SerializedName(KEY_SUP_ID)
    private String idSupervisor;
    @SerializedName(KEY_SUP_NOME)
    private String nomeSupervisor;

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdSupervisor(String idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setNomeSupervisor(String nomeSupervisor) {
        this.nomeSupervisor = nomeSupervisor;
    }

    public String getIdSupervisor() {
        return idSupervisor;
    }

    public String getNomeSupervisor() {
        return nomeSupervisor;
    }

    public String getIdGerente() {
        return idGerente;
    }
}
