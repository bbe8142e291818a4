package com.lanvivik.booksso.integration.bean.usuario;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;

/**
 * Role-detail body; "detail" is "1" when the user holds a position of trust.
 */
public class DetalhesUsuarioCargoParams extends BaseResponse implements Serializable {

    @SerializedName("detail")
    private String detail;

    /**
     * Returned as sent, so it is null when the answer has no "detail" key.
     */
    public String getDetail() {
        return detail;
    }
}
