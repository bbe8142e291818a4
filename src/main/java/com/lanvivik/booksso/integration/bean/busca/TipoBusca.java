/*
 * Search kinds with string codes; Gson maps "1", "2" and "3" to the annotated constants, but maps
 * TIPO only from the name TIPO, never from "0".
 */
package com.lanvivik.booksso.integration.bean.busca;

import com.google.gson.annotations.SerializedName;

public enum TipoBusca {
    TIPO("0"),
    @SerializedName("1")
    TIPO_FUNCIONARIO("1"),
    @SerializedName("2")
    TIPO_GERENTE("2"),
    @SerializedName("3")
    TIPO_SUPERVISOR("3")
    ;

    String value;

    TipoBusca(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
