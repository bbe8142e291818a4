/*
 * Declares the book REST client, rooted at BookServiceMapper.BASE_URL and using the custom book
 * message converter. Every call takes the same Request envelope. All but baseRequest POST to the
 * shared mobile redirect path and differ only in the response type the reply is read into, so the
 * operation name inside the Request is what tells them apart.
 */
package com.lanvivik.booksso.integration.service.mapper.book;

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

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;

@Rest(rootUrl = BookServiceMapper.BASE_URL, converters = { BookHttpMessageConverter.class })
public interface ServiceMapper extends RestClientErrorHandling {

    // The only call on the plain redirect path rather than the mobile one, and the only one read
    // as the generic base response.
    @Post("/redirect")
    BaseResponse baseRequest(Request request);

    @Post("/mobile/redirect")
    DetalheUsuarioResponse detalheUsuario(Request request);

    @Post("/mobile/redirect")
    DetalheUsuarioCargoResponse detalheUsuarioCargo(Request request);

    @Post("/mobile/redirect")
    ListEmployeesResponse listEmployees(Request request);

    @Post("/mobile/redirect")
    IsEnabledCallResponse isEnabledCall(Request request);

    // The mapper checks this reply's params and substitutes a fixed-date result when they are
    // missing or not OK.
    @Post("/mobile/redirect")
    DataAtualizacaoResponse verifyUpdate(Request request);

    @Post("/mobile/redirect")
    GeralUnidadeCondInseguraResponse geralUnidadeCondInsegura(Request request);

    // Its nested response is returned to callers even when the status is not OK; only EXPIRED is
    // turned into an exception.
    @Post("/mobile/redirect")
    ListUnidadeCondInseguraResponse listUnidadeCondInsegura(Request request);

    @Post("/mobile/redirect")
    AtoInseguroResponse listUnsafeActs(Request request);

    @Post("/mobile/redirect")
    SincronizacaoCSVResponse sincCSV(Request request);

    // Used by both enviaCadastro and sendRegisters. The nested response supplies the status that
    // decides whether the local row is deleted, and the codigoSap collected by sendRegisters.
    @Post("/mobile/redirect")
    CadastroResponse enviarCadastro(Request request);
}
