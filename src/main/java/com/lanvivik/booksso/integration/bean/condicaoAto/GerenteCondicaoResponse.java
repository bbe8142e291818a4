/*
 * Maps one manager entry from JSON, reading GERENTE_ID as a string id and GERENTE_NOME as the
 * name, both through the KEY_ constants; setters and getters copy values unchanged.
 */
package com.lanvivik.booksso.integration.bean.condicaoAto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GerenteCondicaoResponse implements Serializable {
    public static final String KEY_ID = "GERENTE_ID";
    public static final String KEY_NOME = "GERENTE_NOME";
    @SerializedName(KEY_ID)
    private String idGerente;
    @SerializedName(KEY_NOME)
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
