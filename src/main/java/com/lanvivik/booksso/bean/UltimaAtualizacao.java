/*
 * Stored record holding one Date and one expiration string, read back through findUnique rather
 * than by id.
 */
package com.lanvivik.booksso.bean;

import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UltimaAtualizacao   extends DatabaseRecord<UltimaAtualizacao> implements Serializable {

    private Date geralAtoInseguro;
    private String tokenExpiracao;

    public void setGeralAtoInseguro(Date geralAtoInseguro) {
        this.geralAtoInseguro = geralAtoInseguro;
    }

    public void setTokenExpiracao(String tokenExpiracao) {
        this.tokenExpiracao = tokenExpiracao;
    }

    public Date getGeralAtoInseguro() {
        return geralAtoInseguro;
    }

    public String getTokenExpiracao() {
        return tokenExpiracao;
    }

    /**
     * Loads every row with listAll and returns the first, or null when the table is empty; any
     * further rows are ignored, so callers must handle null.
     */
    public static UltimaAtualizacao findUnique() {
        List<UltimaAtualizacao> atualizacoes =  listAll(UltimaAtualizacao.class);
        return atualizacoes.isEmpty() ? null : atualizacoes.get(0);
    }

}
