/*
 * Spring's Gson message converter, built on the mapper JsonConverter's shared Gson so that HTTP
 * bodies get the same adapters and exclusions.
 */
package com.lanvivik.booksso.integration.service;

import com.lanvivik.booksso.integration.service.mapper.JsonConverter;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class BookHttpMessageConverter extends GsonHttpMessageConverter {

    public BookHttpMessageConverter() {
        super(new JsonConverter().getGson());
    }
}
