/*
 * Implements the auth REST client with Spring's RestTemplate. Each call wraps the payload in an
 * HttpEntity without extra headers, POSTs it to the root URL plus the auth path, and returns the
 * deserialized body. A NestedRuntimeException goes to the registered RestErrorHandler if one is
 * set, and the method then returns null; with no handler set, the exception propagates to the
 * caller.
 */
package com.lanvivik.booksso.integration.service.mapper.ambev;

import android.content.Context;

import com.lanvivik.booksso.integration.bean.AmbevResponse;
import com.lanvivik.booksso.integration.bean.usuario.UsuarioResponse;
import com.lanvivik.booksso.integration.service.AmbevHttpMessageConverter;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class ServiceMapper_ implements ServiceMapper {
    private RestTemplate restTemplate;
    /**
     * Holds the same address as the mapper's BASE_URL constant but written out separately, so a
     * change to one does not reach the other.
     */
    private String rootUrl;
    private RestErrorHandler restErrorHandler;

    public ServiceMapper_(Context context) {
        rootUrl = "https://sso.corp.example/booksso";
        restTemplate = new RestTemplate();
        // The default converters are removed so that request and reply bodies pass only through
        // the custom converter. Without the clear, RestTemplate's built-in converters could also
        // be chosen.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new AmbevHttpMessageConverter());
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public AmbevResponse methodAuthorize(Object params) {
        AmbevResponse result = null;
        try {
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(params);
            org.springframework.http.ResponseEntity<AmbevResponse> responseEntity_ = restTemplate.exchange(rootUrl
                    .concat("/mobile/redirect/auth"), HttpMethod.POST, requestEntity,
                    AmbevResponse.class);

            result = responseEntity_.getBody();
        } catch (NestedRuntimeException e) {
            // With a handler, the error is reported and result stays null, which validateResponse
            // in the mapper treats as not valid.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    @Override
    public UsuarioResponse methodAuthenticateMobile(Object params) {
        UsuarioResponse result = null;
        try {
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(params);
            org.springframework.http.ResponseEntity<UsuarioResponse> responseEntity_ = restTemplate.exchange(rootUrl
                    .concat("/mobile/redirect/auth"), HttpMethod.POST, requestEntity,
                    UsuarioResponse.class);

            result = responseEntity_.getBody();
        } catch (NestedRuntimeException e) {
            // Same error path as methodAuthorize: handled errors give a null result, unhandled
            // ones are rethrown.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

}
