/*
 * Request envelope for Gson, which writes each field under the capitalised key given by its
 * SerializedName, with the payload in Params beside the token and its expiry. Fields are filled
 * either all at once through the five-argument constructor or one by one through setters on an
 * empty instance.
 */
package com.lanvivik.booksso.integration;

import com.google.gson.annotations.SerializedName;

public class Request {
    @SerializedName("Method") String method;
    @SerializedName("Service") String service;
    @SerializedName("Token") String token;
    /**
     * Typed as Object, so Gson writes whatever is stored here by its runtime class; reading it
     * back yields generic maps and lists rather than the original bean type.
     */
    @SerializedName("Params")
    Object params;
    @SerializedName("tokenExpiracao") String tokenExpiracao;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenExpiracao(String tokenExpiracao) {
        this.tokenExpiracao = tokenExpiracao;
    }


    public Request() {
    }

    public Request(String method, String service, String token, Object params, String tokenExpiracao) {
        this.method = method;
        this.service = service;
        this.token = token;
        this.params = params;
        this.tokenExpiracao = tokenExpiracao;
    }

    public String getMethod() {
        return method;
    }

    public String getService() {
        return service;
    }

    public String getToken() {
        return token;
    }

    public Object getParams() {
        return params;
    }

    public String getTokenExpiracao() {
        return tokenExpiracao;
    }
}
