/*
 * Serializable parameter bean carrying one bloco value that Gson writes under the key bloco.
 * Outside the package it is made through builder().bloco(...).build(), because the constructor is
 * package-private.
 */
package com.lanvivik.booksso.integration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestListEmployees implements Serializable {
    @SerializedName("bloco")
    String bloco;

    public void setBloco(String bloco) {
        this.bloco = bloco;
    }

    RequestListEmployees(String bloco) {
        this.bloco = bloco;
    }

    public String getBloco() {
        return bloco;
    }

    public static RequestListEmployeesBuilder builder() {
        return new RequestListEmployeesBuilder();
    }

    /**
     * Each build() call makes a new instance from the current value, so one builder can produce
     * several requests; without a bloco call the value is null.
     */
    public static class RequestListEmployeesBuilder {
        private String bloco;

        RequestListEmployeesBuilder() {
        }

        public RequestListEmployeesBuilder bloco(String bloco) {
            this.bloco = bloco;
            return this;
        }

        public String toString() {
            return "RequestListEmployees.RequestListEmployeesBuilder(bloco=" + this.bloco + ")";
        }

        public RequestListEmployees build() {
            return new RequestListEmployees(bloco);
        }
    }
}
