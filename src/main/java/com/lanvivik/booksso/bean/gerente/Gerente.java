/*
 * Mutable record pairing a gerente's string id with a name, typed as a DatabaseRecord of itself
 * and Serializable.
 */
package com.lanvivik.booksso.bean.gerente;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class Gerente extends DatabaseRecord<Gerente> implements Serializable {

    private String idGerente;

    /**
     * Gson reads and writes this under the key nomeGerente, not nome.
     */
    @SerializedName("nomeGerente")
    private String nome;

    public void setIdGerente(String idGerente) {
        this.idGerente = idGerente;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdGerente() {
        return idGerente;
    }

    public String getNome() {
        return nome;
    }
}
