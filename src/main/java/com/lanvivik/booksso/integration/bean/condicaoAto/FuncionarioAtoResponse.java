/*
 * Maps one employee entry from JSON, holding string ids for the employee, supervisor and manager
 * along with the employee's name; the getters and setters only copy these fields.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FuncionarioAtoResponse implements Serializable {
    public static final String KEY_GER_ID = "GERENTE_ID";
    public static final String KEY_SUP_ID = "SUPERVISOR_ID";
    public static final String KEY_FUNC_ID = "FUNCIONARIO_ID";
    public static final String KEY_FUNC_NOME = "FUNCIONARIO_NOME";

    /**
     * The annotations spell the keys as literals rather than using the KEY_ constants. Changing a
     * constant therefore leaves unchanged the JSON key that fills the field, so a constant and its
     * annotation must be edited together to stay equal.
     */
    @SerializedName("FUNCIONARIO_ID")
    private String idFuncionario;
    @SerializedName("GERENTE_ID")
    private String idGerente;
    @SerializedName("SUPERVISOR_ID")
    private String idSupervisor;
    @SerializedName("FUNCIONARIO_NOME")
    private String nomeFuncionario;

    public void setIdFuncionario(String idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setIdSupervisor(String idSupervisor) {
        this.idSupervisor = idSupervisor;
    }

    public void setNomeFuncionario(String nomeFuncionario) {
        this.nomeFuncionario = nomeFuncionario;
    }


    public String getIdFuncionario() {
        return idFuncionario;
    }

    public String getNomeFuncionario() {
        return nomeFuncionario;
    }

    public String getIdSupervisor() {
        return idSupervisor;
    }

    public String getIdGerente() {
        return idGerente;
    }
}
