/*
 * Serializable parameter bean with three string fields that Gson writes as subarea_rh, bloco and
 * update. The constructor is package-private, so outside code creates it through builder(); the
 * builder collects values in any order, and build() passes them into a new instance.
 */
package com.lanvivik.booksso.integration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestGeralUnidadeCondInsegura implements Serializable {
    @SerializedName("subarea_rh")
    String subAreaRH;
    @SerializedName("bloco")
    String bloco;
    @SerializedName("update")
    String update;

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    public void setSubAreaRH(String subAreaRH) {
        this.subAreaRH = subAreaRH;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Package-private, so code outside this package cannot call it and must use builder().
     */
    RequestGeralUnidadeCondInsegura(String subAreaRH, String bloco, String update) {
        this.subAreaRH = subAreaRH;
        this.bloco = bloco;
        this.update = update;
    }

    public String getSubAreaRH() {
        return subAreaRH;
    }

    public String getBloco() {
        return bloco;
    }

    public String getUpdate() {
        return update;
    }

    public static RequestGeralUnidadeCondInseguraBuilder builder() {
        return new RequestGeralUnidadeCondInseguraBuilder();
    }

    /**
     * Fields left unset stay null, and Gson omits null fields unless serializeNulls is enabled, so
     * builder().bloco("A").build() is written with only the bloco key.
     */
    public static class RequestGeralUnidadeCondInseguraBuilder {
        private String subAreaRH;
        private String bloco;
        private String update;

        RequestGeralUnidadeCondInseguraBuilder() {
        }

        public RequestGeralUnidadeCondInseguraBuilder bloco(String bloco) {
            this.bloco = bloco;
            return this;
        }

        public RequestGeralUnidadeCondInseguraBuilder subAreaRH(String subAreaRH) {
            this.subAreaRH = subAreaRH;
            return this;
        }

        /**
         * Prints the builder's current values, nulls included; it does not describe a built
         * instance.
         */
        public String toString() {
            return "RequestGeralUnidadeCondInsegura.RequestGeralUnidadeCondInseguraBuilder(subAreaRH=" + this.subAreaRH + ", bloco=" + this.bloco + ", update=" + this.update + ")";
        }

        public RequestGeralUnidadeCondInseguraBuilder update(String update) {
            this.update = update;
            return this;
        }

        public RequestGeralUnidadeCondInsegura build() {
            return new RequestGeralUnidadeCondInsegura(subAreaRH, bloco, update);
        }
    }
}
