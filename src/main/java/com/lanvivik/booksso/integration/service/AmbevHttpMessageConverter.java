package com.lanvivik.booksso.integration.service;

/** The authentication server's answers use the same JSON conventions as the report service's. */
public class AmbevHttpMessageConverter extends BookHttpMessageConverter {
}
