/*
 * Envelope that maps the JSON "Response" object onto GeralUnidadeCondInseguraParams. getResponse
 * returns null if that key is missing.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeralUnidadeCondInseguraResponse implements Serializable {

    @SerializedName("Response")
    private GeralUnidadeCondInseguraParams response;

    public void setResponse(GeralUnidadeCondInseguraParams response) {
        this.response = response;
    }

    public GeralUnidadeCondInseguraParams getResponse() {
        return response;
    }
}
