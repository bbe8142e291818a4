/*
 * Inner payload of DataAtualizacaoResponse: Gson fills lastUpdate from the JSON key "detail" and
 * list from "list", besides the BaseResponse fields; the accessors only store and return these
 * references.
 */
package com.lanvivik.booksso.integration.bean.update;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DataAtualizacaoParams extends BaseResponse implements Serializable {

    @SerializedName("detail")
    private UltimaAtualizacao lastUpdate;
    /**
     * With no SerializedName, Gson matches the key "list" by field name. Object elements come back
     * as Gson's generic maps, strings, numbers or booleans.
     */
    private List<Object> list;


    public void setLastUpdate(UltimaAtualizacao lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public UltimaAtualizacao getLastUpdate() {
        return lastUpdate;
    }

    public List<Object> getList() {
        return list;
    }

}
