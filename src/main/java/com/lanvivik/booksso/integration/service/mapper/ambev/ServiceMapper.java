/*
 * Declares the REST client for the auth endpoint, rooted at the mapper's BASE_URL and using only
 * the custom message converter. Both calls POST an arbitrary payload to the same path and differ
 * only in the type the reply is read into. setRestErrorHandler comes from RestClientErrorHandling.
 */
package com.lanvivik.booksso.integration.service.mapper.ambev;

import com.lanvivik.booksso.integration.bean.AmbevResponse;
import com.lanvivik.booksso.integration.bean.usuario.UsuarioResponse;
import com.lanvivik.booksso.integration.service.AmbevHttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;

@Rest(rootUrl = AmbevServiceMapper.BASE_URL, converters = { AmbevHttpMessageConverter.class })
public interface ServiceMapper extends RestClientErrorHandling {

    @Post("/mobile/redirect/auth")
    AmbevResponse methodAuthorize(Object params);

    @Post("/mobile/redirect/auth")
    UsuarioResponse methodAuthenticateMobile(Object params);

}
