/*
 * Implements ServiceMapper as a set of blocking HTTP POST calls: each method wraps its Request in
 * an HttpEntity, sends it through one shared RestTemplate and returns the reply body parsed into
 * that method's response class. The constructor fixes the root URL and leaves
 * BookHttpMessageConverter as the template's only converter, so it writes every request and reads
 * every reply. Ten of the eleven request methods post to the same "/mobile/redirect" path, so they
 * differ only in the param sent and the class the reply is read into. Every method handles failure
 * the same way, and the outcome depends on whether setRestErrorHandler has been given a handler.
 */
package com.lanvivik.booksso.integration.service.mapper.book;

import android.content.Context;

import com.lanvivik.booksso.bean.IsEnabledCallResponse;
import com.lanvivik.booksso.integration.Request;
import com.lanvivik.booksso.integration.bean.BaseResponse;
import com.lanvivik.booksso.integration.bean.ListUnidadeCondInseguraResponse;
import com.lanvivik.booksso.integration.bean.cadastro.CadastroResponse;
import com.lanvivik.booksso.integration.bean.employee.ListEmployeesResponse;
import com.lanvivik.booksso.integration.bean.geral.AtoInseguroResponse;
import com.lanvivik.booksso.integration.bean.geral.GeralUnidadeCondInseguraResponse;
import com.lanvivik.booksso.integration.bean.geral.SincronizacaoCSVResponse;
import com.lanvivik.booksso.integration.bean.update.DataAtualizacaoResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioCargoResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioResponse;
import com.lanvivik.booksso.integration.service.BookHttpMessageConverter;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class ServiceMapper_
    implements ServiceMapper
{

    public ServiceMapper_(Context context)
    {
        rootUrl = "https://service.example/booksso";
        // One template serves every call, so the converter setup below applies to all requests and
        // replies alike.
        restTemplate = new RestTemplate();
        // Clearing first matters: RestTemplate uses the first registered converter that can handle
        // a type, so if its defaults stayed in place one of them could write the Request or read a
        // reply instead of BookHttpMessageConverter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new BookHttpMessageConverter());
    }

    /**
     * The field starts null, which makes every method rethrow. Once a handler is set, the same
     * calls pass failures to it and return null. The field is read on each call, so a change takes
     * effect from the next request.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }

    public DetalheUsuarioCargoResponse detalheUsuarioCargo(Request param)
    {
        try
        {
            // getBody() can itself be null when the reply carries no body, so a null from this
            // method does not always mean the error handler ran.
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), DetalheUsuarioCargoResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            // With no handler, the caught exception is rethrown unchanged, so the caller still
            // sees its original type and status details.
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            // The handler's callback gives no value back, so once it is set, callers must treat
            // null as a failed call.
            return null;
        }
    }

    public SincronizacaoCSVResponse sincCSV(Request param)
    {
        try
        {
            // Same path and body handling as detalheUsuarioCargo; only the target class changes,
            // so the reply is parsed as SincronizacaoCSVResponse.
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), SincronizacaoCSVResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public GeralUnidadeCondInseguraResponse geralUnidadeCondInsegura(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), GeralUnidadeCondInseguraResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public DataAtualizacaoResponse verifyUpdate(Request param)
    {
        try
        {
            // Again the shared path; what distinguishes this call on the wire is only what param
            // carries.
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), DataAtualizacaoResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public IsEnabledCallResponse isEnabledCall(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), IsEnabledCallResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public BaseResponse baseRequest(Request param)
    {
        try
        {
            // Unlike every other method here, this one posts to "/redirect" directly under
            // rootUrl, without the "/mobile" segment, and reads the reply as the general
            // BaseResponse.
            return restTemplate.exchange(rootUrl + "/redirect", HttpMethod.POST, new HttpEntity<Request>(param), BaseResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public ListUnidadeCondInseguraResponse listUnidadeCondInsegura(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), ListUnidadeCondInseguraResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public ListEmployeesResponse listEmployees(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), ListEmployeesResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public CadastroResponse enviarCadastro(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), CadastroResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public AtoInseguroResponse listUnsafeActs(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), AtoInseguroResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    public DetalheUsuarioResponse detalheUsuario(Request param)
    {
        try
        {
            return restTemplate.exchange(rootUrl + "/mobile/redirect", HttpMethod.POST, new HttpEntity<Request>(param), DetalheUsuarioResponse.class).getBody();
        }
        catch(NestedRuntimeException nestedruntimeexception)
        {
            if(restErrorHandler == null)
                throw nestedruntimeexception;
            restErrorHandler.onRestClientExceptionThrown(nestedruntimeexception);
            return null;
        }
    }

    /**
     * Has no trailing slash; each path appended to it begins with "/", so the joined URL has
     * exactly one separator.
     */
    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    /**
     * Created once in the constructor and reused by every request method.
     */
    private RestTemplate restTemplate;
}
