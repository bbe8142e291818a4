/*
 * Carries the reply to a submission: Gson fills a BaseResponse from the JSON key "Response", and
 * getResponse hands it back.
 */
package com.lanvivik.booksso.integration.bean.cadastro;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.io.Serializable;

public class CadastroResponse implements Serializable {
    @SerializedName("Response")
    BaseResponse response;

    public void setResponse(BaseResponse response) {
        this.response = response;
    }

    public BaseResponse getResponse() {
        return response;
    }
}
