/*
 * Client for the book back end, where every public method builds a parameter bean and posts it
 * through the injected client inside a Request envelope. The envelope carries an operation name
 * from Methods, a service name, a daily SHA-1 token and the caller's token. Replies go through one
 * of three validators: validateResponseExpiredToken turns an EXPIRED status into TokenException,
 * validateResponse turns SERVER_ERROR into ServerException, and validateResponseWithoutException
 * only reports whether the status is OK. Registrations are first saved locally as Cadastro rows
 * and deleted only after an OK reply, so sendRegisters can later resend whatever is still stored.
 */
package com.lanvivik.booksso.integration.service.mapper.book;

import com.lanvivik.booksso.bean.Cadastro;
import com.lanvivik.booksso.bean.IsEnabledCallResponse;
import com.lanvivik.booksso.bean.SubareaRH;
import com.lanvivik.booksso.bean.UltimaAtualizacao;
import com.lanvivik.booksso.bean.funcionario.Funcionario;
import com.lanvivik.booksso.bean.register.Register;
import com.lanvivik.booksso.bean.usuario.Usuario;
import com.lanvivik.booksso.carga.Sync;
import com.lanvivik.booksso.integration.Request;
import com.lanvivik.booksso.integration.RequestGeralUnidadeCondInsegura;
import com.lanvivik.booksso.integration.RequestListEmployees;
import com.lanvivik.booksso.integration.bean.BaseResponse;
import com.lanvivik.booksso.integration.bean.ListUnidadeCondInseguraParams;
import com.lanvivik.booksso.integration.bean.ListUnidadeCondInseguraResponse;
import com.lanvivik.booksso.integration.bean.RequestListUnidadeCondInsegura;
import com.lanvivik.booksso.integration.bean.Status;
import com.lanvivik.booksso.integration.bean.cadastro.CadastroBuilder;
import com.lanvivik.booksso.integration.bean.cadastro.CadastroResponse;
import com.lanvivik.booksso.integration.bean.employee.ListEmployeesResponse;
import com.lanvivik.booksso.integration.bean.geral.AtoInseguroResponse;
import com.lanvivik.booksso.integration.bean.geral.GeralRequest;
import com.lanvivik.booksso.integration.bean.geral.GeralUnidadeCondInseguraParams;
import com.lanvivik.booksso.integration.bean.geral.GeralUnidadeCondInseguraResponse;
import com.lanvivik.booksso.integration.bean.geral.SincronizacaoCSVResponse;
import com.lanvivik.booksso.integration.bean.update.DataAtualizacaoResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioCargoResponse;
import com.lanvivik.booksso.integration.bean.usuario.DetalheUsuarioResponse;
import com.lanvivik.booksso.integration.bean.usuario.RequestDetalheUsuario;
import com.lanvivik.booksso.integration.bean.usuario.RequestDetalheUsuarioCargo;
import com.lanvivik.booksso.integration.exception.ServerException;
import com.lanvivik.booksso.integration.exception.TokenException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.http.converter.HttpMessageNotReadableException;

@EBean(scope = EBean.Scope.Singleton)
public class BookServiceMapper {

    /**
     * Connect timeout in milliseconds for the reachability probe run before enviaCadastro sends
     * anything.
     */
    private static final int TIMEOUT_CONEXAO = 1000;

    /**
     * Wired by the generated subclass before init runs; null on an instance built with plain new.
     */
    @RestService
    ServiceMapper serviceMapper;

    /**
     * Default service name for the criarRequest overloads that take none; it is also the input to
     * createToken for those requests.
     */
    private static final String SERVICE = "MobileService";
    private static final String SERVICE_RECONHECIMENTO = "ReconhecimentoService";
    /**
     * Also opened directly by verificarConexao to test reachability.
     */
    public static final String BASE_URL = "http://sso.corp.example/booksso";

    public BookServiceMapper() {
    }

    /**
     * Called by the generated subclass after the client is wired; currently it does nothing.
     */
    @AfterInject
    void init() {
    }

    /**
     * isEnabledCall
     *
     * @param token Token
     */
    public IsEnabledCallResponse isEnabledCall(String token) {

        // Uses the params-less criarRequest, so the request carries an empty string as its
        // parameters.
        return serviceMapper.isEnabledCall(criarRequest(Methods.IS_ENABLED_CALL, token));
    }

    /**
     * Consulta os detalhes do usuario
     *
     * @param idUsuario Id do usuario
     * @param token Token
     */
    public DetalheUsuarioResponse detalhesUsuario(String idUsuario, String token) {
        RequestDetalheUsuario requestDetalheUsuario = RequestDetalheUsuario.builder()
                .idUsuario(idUsuario)
                .build();
        return serviceMapper.detalheUsuario(criarRequest(Methods.USER_DETAIL, requestDetalheUsuario, token));
    }

    /**
     * Consulta os detalhes de cargo do usuario
     *
     * @param idUsuario Id do usuario
     * @param token Token
     */
    public DetalheUsuarioCargoResponse detalhesUsuarioCargo(String idUsuario, String token) {
        RequestDetalheUsuarioCargo requestDetalheUsuarioCargo = RequestDetalheUsuarioCargo.builder()
                .idUsuario(idUsuario)
                .build();
        return serviceMapper.detalheUsuarioCargo(criarRequest(Methods.USER_DETAIL_ROLE, requestDetalheUsuarioCargo, token));
    }

    /**
     * verificaDataAtualizacao
     *
     * @param idUsuario
     */
    public UltimaAtualizacao verifyUpdate(String idUsuario) {
        GeralRequest geralRequest = GeralRequest.builder()
                .idUsuario(idUsuario)
                .build();

        // The caller's token is an empty string here; only the daily token derived from the
        // service name identifies this call.
        DataAtualizacaoResponse dataAtualizacaoResponse = serviceMapper.verifyUpdate(criarRequest(Methods.VERIFY_UPDATE, geralRequest, ""));

        UltimaAtualizacao ultimaAtualizacao = null;
        // A null params object, or any status other than OK, takes the fallback branch.
        if (validateResponseWithoutException(dataAtualizacaoResponse.getDataAtualizacaoParams())) {
            ultimaAtualizacao = dataAtualizacaoResponse.getDataAtualizacaoParams().getLastUpdate();
        }
        else {
            // Como nao houve sucesso ao voltar do acesso o WS, monta uma UltimaAtualizacao com data fixa.
            ultimaAtualizacao = new UltimaAtualizacao();
            // Only the unsafe-act date is set on the fallback; the other fields keep whatever the
            // no-arg constructor gives them.
            String dateString = "01/01/1900";
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date dateTime = null;
            try {
                dateTime = df.parse(dateString);
            } catch (ParseException e) {
                // If parsing ever failed, the error is only printed and the date set below would
                // be null.
                e.printStackTrace();
            }
            ultimaAtualizacao.setGeralAtoInseguro(dateTime);
        }

        return ultimaAtualizacao;
    }

    /**
     * listaFuncionario
     *  @param token
     * @param bloco
     */
    public List<Funcionario> listEmployees(String token, String bloco) throws HttpMessageNotReadableException, TokenException {
        RequestListEmployees requestListEmployees = RequestListEmployees.builder()
                .bloco(bloco)
                .build();

        Request request = criarRequest(Methods.LIST_EMPLOYEES, requestListEmployees, token);

        ListEmployeesResponse listEmployeesResponse = serviceMapper.listEmployees(request);

        List<Funcionario> listEmployees;

        // EXPIRED throws TokenException. Null params or any other non-OK status yields an empty
        // list rather than null.
        if (validateResponseExpiredToken(listEmployeesResponse.getListEmployeesParams())) {
            listEmployees = listEmployeesResponse.getListEmployeesParams().getListEmployeers();
        } else {
            listEmployees = new ArrayList<Funcionario>();
        }

        return listEmployees;
    }

    /**
     * listaUnidadeCondInsegura
     * @param token
     * @param lastupdate
     */
    public ListUnidadeCondInseguraParams listUnidadeCondInsegura(String token, String lastupdate) throws HttpMessageNotReadableException, TokenException {
        RequestListUnidadeCondInsegura requestCondInsegura = RequestListUnidadeCondInsegura.builder()
                .update(lastupdate)
                .build();

        Request request = criarRequest(Methods.LIST_UNIT_UNSAFE_CONDICTION, requestCondInsegura, token);

        ListUnidadeCondInseguraResponse response = serviceMapper.listUnidadeCondInsegura(request);

        // The boolean is discarded: only an EXPIRED status stops the method, and the params are
        // returned whatever their status, possibly null.
        validateResponseExpiredToken(response.getResponse());
        return response.getResponse();
    }

    /**
     * geralUnidadeCondInsegura
     * @param token
     * @param bloco
     * @param subareaRH
     */
    public GeralUnidadeCondInseguraParams geralUnidadeCondInsegura(String token, String bloco, SubareaRH subareaRH) throws HttpMessageNotReadableException, TokenException {
        // subareaRH must be non-null. Its id is sent as text, and its own update date is sent as
        // the last-update value.
        RequestGeralUnidadeCondInsegura requestCondInsegura = RequestGeralUnidadeCondInsegura.builder().
                subAreaRH(String.valueOf(subareaRH.getSubarearh())).
                bloco(bloco).
                update(subareaRH.getUpdateDate()).
                build();

        Request request = criarRequest(Methods.GENERAL_UNIT_UNSAFE_CONDICTION, requestCondInsegura, token);

        GeralUnidadeCondInseguraResponse responseCondInseguro = serviceMapper.geralUnidadeCondInsegura(request);
        // As in listUnidadeCondInsegura, only EXPIRED is acted on; other statuses reach the caller
        // unchanged.
        validateResponseExpiredToken(responseCondInseguro.getResponse());
        return responseCondInseguro.getResponse();
    }

    /**
     * Sincroniza a lista de atos inseguros (idUsuario) do usuario fornecido
     * @param usuario
     * @param token
     */
    public AtoInseguroResponse obterAtoInseguro(Usuario usuario, String token) throws TokenException {
        GeralRequest atoInseguroRequest = GeralRequest.builder()
                .idUsuario(usuario.getIdUsuario())
                .build();

        Request request = criarRequest(Methods.GENERAL_UNSAFE_ACT, atoInseguroRequest, token);

        AtoInseguroResponse atoInseguroResponse  = serviceMapper.listUnsafeActs(request);
        // The whole response is returned, so any status other than EXPIRED is left for the caller
        // to check.
        validateResponseExpiredToken(atoInseguroResponse.getAtoInseguroParams());
        return atoInseguroResponse;
    }

    /**
     * sincronizacaoCSV
     * @param usuario
     * @param token
     */
    public SincronizacaoCSVResponse sincronizacaoCSV(Usuario usuario, String token) throws TokenException {
        GeralRequest syncCSVRequest = GeralRequest.builder()
                .idUsuario(usuario.getIdUsuario())
                .build();

        Request request = criarRequest(Methods.SYNC_CSV, syncCSVRequest, token);

        SincronizacaoCSVResponse sincronizacaoCSVResponse = serviceMapper.sincCSV(request);
        // Same handling as obterAtoInseguro: EXPIRED throws, and every other status is returned to
        // the caller.
        validateResponseExpiredToken(sincronizacaoCSVResponse.getSincronizacaoCSVParams());
        return sincronizacaoCSVResponse;
    }

    public BaseResponse enviaCadastro(Register cadastro, String token, Methods method, String service) throws ServerException {
        Cadastro cadastroRequest = CadastroBuilder.getRequest(cadastro);
        // Saved before any network call, so the registration survives if the device is offline,
        // the send fails or the reply is not OK.
        cadastroRequest.save();

        BaseResponse baseResponse = null;
        // When the probe fails, nothing is sent and null is returned; the saved row waits for
        // sendRegisters.
        if (verificarConexao(TIMEOUT_CONEXAO)) {
            // Unlike sendRegisters, the operation and service names come from the caller, and the
            // daily token is computed from that service.
            CadastroResponse cadastroResponse = serviceMapper.enviarCadastro(criarRequest(method, cadastroRequest, token, service));
            // SERVER_ERROR throws before the delete, so the row stays queued; only an OK reply
            // removes it.
            boolean valid = validateResponse(cadastroResponse.getResponse());
            if (valid) cadastroRequest.delete();
            baseResponse = cadastroResponse.getResponse();
        }
        return baseResponse;
    }

    public List<String> sendRegisters(Sync.SyncListener syncListener, String token) throws ServerException {
        List<String> register = new ArrayList<String>();

        // Every stored row is resent, including rows left by enviaCadastro after an unsuccessful
        // send.
        List<Cadastro> cadastroRequests = Cadastro.listAll(Cadastro.class);
        syncListener.publishProgress("Enviando cadastros", 0);
        // Progress is the number of rows handled so far as an integer percentage; with 3 rows the
        // listener gets 33, 66 and 100. An empty table skips the loop, so max is never used as a
        // divisor when it is zero.
        int i = 1;
        int max = cadastroRequests.size();
        for (Cadastro cadastroRequest : cadastroRequests) {
            // No reachability probe is made here, and each row goes out as REGISTER under the
            // default service.
            CadastroResponse cadastroResponse = serviceMapper.enviarCadastro(criarRequest(Methods.REGISTER, cadastroRequest, token));
            // A SERVER_ERROR reply throws and ends the loop; rows not yet sent stay stored.
            boolean valid = validateResponse(cadastroResponse.getResponse());
            if (valid) cadastroRequest.delete();
            syncListener.publishProgress("Enviando cadastros", i * 100 / max);
            i++;

            // The codigoSap of every reply that carries one is collected, whether or not its
            // status was OK.
            if (cadastroResponse.getResponse() != null && cadastroResponse.getResponse().getCodigoSap() != null) {
                register.add(cadastroResponse.getResponse().getCodigoSap());
            }
        }

        return register;
    }

    /**
     * Opens a connection to BASE_URL with the given connect timeout. Any exception, such as a
     * timeout or an unknown host, yields false.
     */
    private boolean verificarConexao(int timeout ){
        boolean result = false;
        try {

            URL url = new URL(BASE_URL);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.connect();
            ((HttpURLConnection) connection).disconnect();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;

    }
    /**
     * Hex SHA-1 of today's date as yyyy-MM-dd in the device's default time zone, followed by the
     * service name. The 40-character result changes at local midnight and differs per service.
     */
    private String createToken(String service) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String data = df.format(new Date());
        return new String(Hex.encodeHex(DigestUtils.sha1(data + service)));
    }

    private Request criarRequest(Methods method, Object params, String token) {
        // Sends under the default service name, with the daily token built from that name.
        return new Request(method.getMethod(), SERVICE, createToken(SERVICE), params, token);
    }

    private Request criarRequest(Methods method, Object params, String token, String service) {
        // The caller chooses the service, and the daily token is derived from that same name.
        return new Request(method.getMethod(), service, createToken(service), params, token);
    }

    private Request criarRequest(Methods method, String token) {
        // For operations without parameters, an empty string is passed as the params object.
        return criarRequest(method, "", token);
    }

    private boolean validateResponse(BaseResponse baseResponse) throws ServerException {

        // A null reply or a null status counts as not valid. SERVER_ERROR is the only status that
        // throws; other non-OK statuses return false.
        if (baseResponse != null && baseResponse.getStatus() != null) {
            switch (baseResponse.getStatus()) {
                case OK:
                    // Esta tudo ok, retorna true
                    return true;
                case SERVER_ERROR:
                    // Erro interno -> dispara exceção
                    throw new ServerException();
                default:
                    return false;
            }
        }

        return false;
    }

    private boolean validateResponseWithoutException(BaseResponse baseResponse) {
        // Never throws; true only for a non-null reply whose status is OK.
        return baseResponse != null && Status.OK.equals(baseResponse.getStatus());
    }

    private boolean validateResponseExpiredToken(BaseResponse baseResponse) throws TokenException {
        // EXPIRED is checked first, so an expired token raises TokenException instead of returning
        // false.
        if (baseResponse != null && Status.EXPIRED.equals(baseResponse.getStatus())) {
            throw new TokenException();
        }

        return baseResponse != null && Status.OK.equals(baseResponse.getStatus());
    }

}
