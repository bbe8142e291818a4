/*
 * Outer envelope for the update reply: Gson reads the object under the JSON key "Response" into a
 * DataAtualizacaoParams, and leaves it null if that key is missing.
 */
package com.lanvivik.booksso.integration.bean.update;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataAtualizacaoResponse implements Serializable {

    @SerializedName("Response")
    DataAtualizacaoParams dataAtualizacaoParams;

    public void setDataAtualizacaoParams(DataAtualizacaoParams dataAtualizacaoParams) {
        this.dataAtualizacaoParams = dataAtualizacaoParams;
    }

    public DataAtualizacaoParams getDataAtualizacaoParams() {
        return dataAtualizacaoParams;
    }
}
