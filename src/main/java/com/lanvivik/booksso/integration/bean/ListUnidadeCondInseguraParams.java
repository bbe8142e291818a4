/*
 * Adds the unit list, keyed listUnidade, to the response fields inherited from BaseResponse, so
 * one JSON object yields both the status data and the list.
 */
package com.lanvivik.booksso.integration.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.booksso.bean.UnidadeCondicaoResponse;

import java.io.Serializable;
import java.util.List;

public class ListUnidadeCondInseguraParams extends BaseResponse implements Serializable {
    @SerializedName("listUnidade")
    private List<UnidadeCondicaoResponse> listUnidade;

    public void setListUnidade(List<UnidadeCondicaoResponse> listUnidade) {
        this.listUnidade = listUnidade;
    }

    public List<UnidadeCondicaoResponse> getListUnidade() {
        return listUnidade;
    }
}
