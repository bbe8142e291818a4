/*
 * Outer wrapper whose JSON carries the payload under a capitalised Response key; getResponse
 * returns it, or null when that key is absent.
 */
package com.lanvivik.booksso.integration.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListUnidadeCondInseguraResponse implements Serializable {
    @SerializedName("Response")
    private ListUnidadeCondInseguraParams response;

    public void setResponse(ListUnidadeCondInseguraParams response) {
        this.response = response;
    }

    public ListUnidadeCondInseguraParams getResponse() {
        return response;
    }

}
