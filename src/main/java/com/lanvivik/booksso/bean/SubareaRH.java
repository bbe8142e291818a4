/*
 * Stored record holding a subarearh key, its description and an update date, all as strings, with
 * plain accessors and no query helpers of its own.
 */
package com.lanvivik.booksso.bean;

import com.lanvivik.booksso.toolbox.DatabaseRecord;

import java.io.Serializable;

public class SubareaRH extends DatabaseRecord<SubareaRH> implements Serializable {

    private String subarearh;
    private String descricao;
    /**
     * updateDate is text, not a Date, so it is stored exactly as the caller formats it and is
     * never parsed here.
     */
    private String updateDate;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setSubarearh(String subarearh) {
        this.subarearh = subarearh;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getSubarearh() {
        return subarearh;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getUpdateDate() {
        return updateDate;
    }

}
