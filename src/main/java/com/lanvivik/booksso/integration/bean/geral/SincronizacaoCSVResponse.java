/*
 * Envelope that maps the JSON "Response" object onto SincronizacaoCSVParams, which holds the list,
 * length and urlFile values.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SincronizacaoCSVResponse implements Serializable {

    /**
     * The field is package-private and filled by Gson through reflection. It is null when the
     * payload has no "Response" key.
     */
    @SerializedName("Response")
    SincronizacaoCSVParams sincronizacaoCSVParams;

    public void setSincronizacaoCSVParams(SincronizacaoCSVParams sincronizacaoCSVParams) {
        this.sincronizacaoCSVParams = sincronizacaoCSVParams;
    }

    public SincronizacaoCSVParams getSincronizacaoCSVParams() {
        return sincronizacaoCSVParams;
    }
}
