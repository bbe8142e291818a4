/*
 * Response status codes; Gson maps the JSON values 0, 1, 2 and 700 to these constants through
 * their SerializedName.
 */
package com.lanvivik.booksso.integration.bean;

import com.google.gson.annotations.SerializedName;

public enum Status {
    @SerializedName("0")
    OK,
    @SerializedName("1")
    SERVER_ERROR,
    @SerializedName("2")
    EXPIRED,
    @SerializedName("700")
    SAP_ERROR
}
