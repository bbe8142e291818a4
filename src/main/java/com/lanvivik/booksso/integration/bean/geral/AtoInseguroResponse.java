/*
 * Envelope whose only field takes the JSON object under "Response" and exposes it as
 * AtoInseguroParams.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtoInseguroResponse implements Serializable {

    /**
     * The field has no access modifier, yet Gson still fills it by reflection through the
     * "Response" key. It is null if that key is missing.
     */
    @SerializedName("Response")
    AtoInseguroParams atoInseguroParams;

    public void setAtoInseguroParams(AtoInseguroParams atoInseguroParams) {
        this.atoInseguroParams = atoInseguroParams;
    }

    public AtoInseguroParams getAtoInseguroParams() {
        return atoInseguroParams;
    }
}
