/*
 * Holds one supervisor record as a data bean. Gson names map JSON keys onto the fields, and the
 * supervisor is linked to a manager by the numeric idGerente.
 */
package com.lanvivik.booksso.bean.supervisor;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Supervisor extends DatabaseRecord<Supervisor> implements Serializable {

    private String idSupervisor;
    
    @SerializedName("nomeSupervisor")
    private String nome;
    
    /**
     * Stored as a long, so if the JSON lacks idGerente the field keeps its default of 0.
     */
    @SerializedName("idGerente")
    private long gerente;

	public void setGerente(long gerente) {
		this.gerente = gerente;
	}

	public void setIdSupervisor(String idSuperior) {
		this.idSupervisor = idSuperior;
	}

	public void setNome(String nomeSuperior) {
		this.nome = nomeSuperior;
	}

	public String getIdSupervisor() {
		return idSupervisor;
	}

	public String getNome() {
		return nome;
	}

	public long getGerente() {
		return gerente;
	}


    
    
}
