/*
 * Envelope whose package-private field receives the JSON object under "Response". Callers reach
 * the shifts via getParametrosTurnosParams().getTurnos(), which throws NullPointerException if
 * that key was absent.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParametrosTurnosResponse implements Serializable {

    @SerializedName("Response")
    ParametrosTurnosParams parametrosTurnosParams;

    public void setParametrosTurnosParams(ParametrosTurnosParams parametrosTurnosParams) {
        this.parametrosTurnosParams = parametrosTurnosParams;
    }

    public ParametrosTurnosParams getParametrosTurnosParams() {
        return parametrosTurnosParams;
    }

}
