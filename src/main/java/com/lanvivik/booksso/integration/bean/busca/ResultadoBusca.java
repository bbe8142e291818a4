/*
 * One search result row naming an employee, their supervisor and their manager, each as an id and
 * a name, which Gson reads from upper-case keys such as FUNCIONARIO_ID. A messageLoading text sits
 * beside them.
 */
package com.lanvivik.booksso.integration.bean.busca;

import com.google.gson.annotations.SerializedName;

public class ResultadoBusca {
    /**
     * Has no SerializedName, so Gson fills it only from a key literally named messageLoading;
     * otherwise it is set only through its setter.
     */
    private String messageLoading;
    /**
     * The ids are primitive long, so an id key that is missing or null in the JSON leaves the
     * field at 0.
     */
    @SerializedName("FUNCIONARIO_ID")
    private long idFuncionario;
    @SerializedName("FUNCIONARIO_NOME")
    private String nomeFuncionario;
    @SerializedName("SUPERVISOR_ID")
    private long idSupervisor;
    @SerializedName("SUPERVISOR_NOME")
    private String nomeSupervisor;
    @SerializedName("GERENTE_ID")
    private long idGerente;
    @SerializedName("GERENTE_NOME")
    private String nomeGerente;

    public void setIdFuncionario(long idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public void setIdGerente(long idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdSupervisor(long idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setMessageLoading(String messageLoading) {
        this.messageLoading = messageLoading;
    }

    public void setNomeFuncionario(String nomeFuncionario) {
        this.nomeFuncionario = nomeFuncionario;
    }

    public void setNomeGerente(String nomeGerente) {
        this.nomeGerente = nomeGerente;
    }

    public void setNomeSupervisor(String nomeSupervisor) {
        this.nomeSupervisor = nomeSupervisor;
    }

    public long getIdFuncionario() {
        return idFuncionario;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public long getIdSupervisor() {
        return idSupervisor;
    }

    public String getNomeSupervisor() {
        return nomeSupervisor;
    }

    public long getIdGerente() {
        return idGerente;
    }

    public String getNomeGerente() {
        return nomeGerente;
    }

    public String getMessageLoading() {
        return messageLoading;
    }
}
