/*
 * Holds one Funcionario record: ids for the employee, the supervisor and the manager, plus a name.
 * It is filled from JSON by Gson and saved through DatabaseRecord, and has only plain accessors.
 */
package com.lanvivik.booksso.bean.funcionario;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Funcionario  extends DatabaseRecord<Funcionario> implements Serializable {

    /**
     * All three ids are Strings, unlike the long ids of the other records, so they are stored as
     * text.
     */
    @SerializedName("idFuncionario")
    private String idFuncionario;
    @SerializedName("idSupervisor")
    private String idSupervisor;
    @SerializedName("idGerente")
    private String idGerente;
    /**
     * The JSON key nomeFuncionario maps to nome, the only field here whose Java name differs from
     * its key.
     */
    @SerializedName("nomeFuncionario")
    private String nome;

    public void setIdFuncionario(String idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdSupervisor(String idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public String getIdFuncionario() {
        return idFuncionario;
    }

    public String getIdSupervisor() {
        return idSupervisor;
    }

    public String getIdGerente() {
        return idGerente;
    }
}
