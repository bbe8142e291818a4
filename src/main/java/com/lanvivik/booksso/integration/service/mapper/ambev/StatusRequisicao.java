/*
 * Request status read from replies; Gson maps the JSON strings OK and ERRO onto these constants.
 */
package com.lanvivik.booksso.integration.service.mapper.ambev;

import com.google.gson.annotations.SerializedName;

public enum StatusRequisicao {

    @SerializedName("OK")
    OK,
    @SerializedName("ERRO")
    ERRO

}
