/*
 * Makes the mapper JsonConverter injectable as an @EBean without adding any members.
 */
package com.lanvivik.booksso.integration;

import org.androidannotations.annotations.EBean;

@EBean
public class JsonConverter extends com.lanvivik.booksso.integration.service.mapper.JsonConverter {
}
