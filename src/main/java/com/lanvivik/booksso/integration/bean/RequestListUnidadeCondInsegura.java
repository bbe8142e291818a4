/*
 * Serializable parameter bean holding one update string, which Gson writes under the key update.
 * The constructor is package-private, so code outside this package builds it with
 * builder().update(value).build() and can later change the value with setUpdate.
 */
package com.lanvivik.booksso.integration.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestListUnidadeCondInsegura implements Serializable {

    @SerializedName("update")
    String update;

    public void setUpdate(String update) {
        this.update = update;
    }

    RequestListUnidadeCondInsegura(String update) {
        this.update = update;
    }

    public String getUpdate() {
        return update;
    }

    public static RequestListUnidadeCondInseguraBuilder builder() {
        return new RequestListUnidadeCondInseguraBuilder();
    }

    /**
     * If update is never called, the value stays null, so build() makes a bean whose update key
     * Gson leaves out under default settings.
     */
    public static class RequestListUnidadeCondInseguraBuilder {
        private String update;

        RequestListUnidadeCondInseguraBuilder() {
        }

        public String toString() {
            return "RequestListUnidadeCondInsegura.RequestListUnidadeCondInseguraBuilder(update=" + this.update + ")";
        }

        public RequestListUnidadeCondInseguraBuilder update(String update) {
            this.update = update;
            return this;
        }

        public RequestListUnidadeCondInsegura build() {
            return new RequestListUnidadeCondInsegura(update);
        }
    }

}
