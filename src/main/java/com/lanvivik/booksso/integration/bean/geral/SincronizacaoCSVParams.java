/*
 * Inner payload of SincronizacaoCSVResponse, holding a Detail, a list of strings, a length value
 * and a file URL. Each one is matched to a JSON key of the same name.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.lanvivik.booksso.bean.detalhe.Detail;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.util.List;

public class SincronizacaoCSVParams extends BaseResponse {

    private Detail detail;
    private List<String> list;
    /**
     * Because the field name starts with an uppercase R, the JSON key must be "ResponseLength".
     * The value stays a String and is never parsed as a number here.
     */
    private String ResponseLength;
    private String urlFile;


    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setResponseLength(String responseLength) {
        ResponseLength = responseLength;
    }

    public void setUrlFile(String urlFile) {
        this.urlFile = urlFile;
    }

    public List<String> getList() {
        return list;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getResponseLength() {
        return ResponseLength;
    }

    public String getUrlFile() {
        return urlFile;
    }
}
