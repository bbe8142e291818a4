/*
 * Sends login requests keyed by personal number to the single-sign-on auth endpoint through the
 * injected REST client, and turns the status in each reply into a return value or an exception.
 * authorizeUser returns the user type. The authenticateMobile overloads log a user in, either with
 * a password or with a birth date plus a document. On success the reply is converted to a Usuario,
 * given the personal number as its id, and saved locally. Every method builds a JSON payload,
 * calls the client, then runs validateResponse, which throws ServerException on ERRO and returns
 * false for a null reply or any other status.
 */
package com.lanvivik.booksso.integration.service.mapper.ambev;

import com.google.gson.JsonObject;
import com.lanvivik.booksso.bean.usuario.UserType;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.integration.bean.AmbevResponse;
import com.lanvivik.booksso.integration.bean.BaseResponse;
import com.lanvivik.booksso.integration.bean.Status;
import com.lanvivik.booksso.integration.bean.usuario.UsuarioResponse;
import com.lanvivik.booksso.integration.exception.ServerException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class AmbevServiceMapper {
    /**
     * Set by the generated subclass's init step, not by the constructor, so it is null on an
     * instance built with plain new.
     */
    @RestService
    ServiceMapper serviceMapper;

    public static final String BASE_URL = "https://sso.corp.example/booksso";

    public AmbevServiceMapper() {
    }

    public UserType authorizeUser(String numeroPessoal) throws ServerException {
        // Monta o payload, valida o status da resposta e lança excecao em caso de ERRO
        JsonObject payload = new JsonObject();
        payload.addProperty("numeroPessoal", numeroPessoal);

        AmbevResponse ambevResponse = serviceMapper.methodAuthorize(payload);
        // The boolean is ignored here: only the ERRO exception stops the method, so any other
        // non-OK status still reaches getUserType.
        validateResponse(ambevResponse);

        // retorna o tipo de usuario
        return ambevResponse.getUserType();
    }

    public boolean authenticateMobile(String numeroPessoal, String senha) throws ServerException {
        // Monta o payload, valida o status da resposta e lança excecao em caso de ERRO
        JsonObject payload = new JsonObject();

        payload.addProperty("numeroPessoal", numeroPessoal);
        // The same personal number is sent both as the account to check and as the user logging
        // in.
        payload.addProperty("usuarioALogar", numeroPessoal);
        payload.addProperty("senha", senha);

        UsuarioResponse usuarioResponse = serviceMapper.methodAuthenticateMobile(payload);

        if(validateResponse(usuarioResponse)){
            // Runs only when the status is OK. The stored user's id is set from the number passed
            // in, not from the reply.
            Usuario usuario = UsuarioResponse.toUsusuario(usuarioResponse);
            usuario.setIdUsuario(numeroPessoal);
            usuario.save();
            return true;
        }

        return false;
    }

    public boolean authenticateMobile(String numeroPessoal, String dtNasc, String docOrPassaporte, UserType userType) throws ServerException {
        // Monta o payload, valida o status da resposta e lança excecao em caso de ERRO
        JsonObject payload = new JsonObject();

        payload.addProperty("numeroPessoal", numeroPessoal);
        payload.addProperty("usuarioALogar", numeroPessoal);
        payload.addProperty("datNasc", dtNasc);

        // The document goes under cpf for CPF users and under doc for third-party users. For any
        // other type, or a null one, neither key is sent, so only the number and birth date go
        // out.
        if (UserType.USUARIO_CPF.equals(userType)) {
            payload.addProperty("cpf", docOrPassaporte);
        } else if (UserType.USUARIO_TERCEIRO.equals(userType)) {
            payload.addProperty("doc", docOrPassaporte);
        }

        UsuarioResponse usuarioResponse = serviceMapper.methodAuthenticateMobile(payload);

        if(validateResponse(usuarioResponse)){
            Usuario usuario = UsuarioResponse.toUsusuario(usuarioResponse);
            usuario.setIdUsuario(numeroPessoal);
            usuario.save();
            return true;
        }

        return false;
    }

    private boolean validateResponse(AmbevResponse ambevResponse) throws ServerException {

        // A null reply counts as not valid rather than as an error. The REST client returns null
        // when its error handler absorbs a failure.
        if (ambevResponse != null) {
            switch (ambevResponse.getStatusRequisicao()) {
                case OK:
                    // Esta tudo ok, retorna true
                    return true;
                case ERRO:
                    // Falls back to an empty message so the exception is never built with a null
                    // message.
                    throw new ServerException(ambevResponse.getMsgErro() != null ? ambevResponse.getMsgErro() : "");
                default:
                    return false;
            }
        }

        return false;
    }

    private boolean validateResponseWithoutException(BaseResponse baseResponse) {
        return baseResponse != null && Status.OK.equals(baseResponse.getStatus());
    }
}
