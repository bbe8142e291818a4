/*
 * Common response fields inherited by subclasses such as ListUnidadeCondInseguraParams: a message,
 * an update string, a SAP code, an occurrence text and a Status.
 */
package com.lanvivik.booksso.integration.bean;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * These fields have no SerializedName, so Gson matches JSON keys to the exact field names.
     */
    private String message;
    private String update;
    private String codigoSap;
    private String ocorrencia;
    /**
     * Decoded through the SerializedName values on Status, so "700" becomes SAP_ERROR, while a
     * code not listed leaves it null.
     */
    private Status status;

    public void setCodigoSap(String codigoSap) {
        this.codigoSap = codigoSap;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdate() {
        return update;
    }

    public String getMessage() {
        return message;
    }

    public Status getStatus() {
        return status;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public String getCodigoSap() {
        return codigoSap;
    }
}
