package com.lanvivik.booksso.integration.service;

import com.lanvivik.booksso.integration.service.mapper.JsonConverter;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class AmbevHttpMessageConverter extends GsonHttpMessageConverter {

    public AmbevHttpMessageConverter() {
        super(new JsonConverter().getGson());
    }
}
