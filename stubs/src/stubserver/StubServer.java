// Servidor substituto (stand-in) dos servidores da empresa, para os testes e o exemplo de início:
// auth, serviço de relatórios, buscas, zip de sincronização e sondagens, em 127.0.0.1:80 e :443 (TLS; auth e zip só por TLS).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Ordem dos ordinais de UserType: USUARIO_CPF=0, USUARIO_AD=1, USUARIO_TERCEIRO=2. */
    private static final List<String> TIPOS = Arrays.asList("CPF", "AD", "TERCEIRO");
    private static final String[] FLAGS = {"altEndereco", "engagement", "gestor", "pesquisaPendente", "podeBonus",
            "podeCarreira", "podeFerias", "podeInforme", "podeMaterialEscolar", "podeQuinzenal", "podeVendas", "impressora"};
    private static final String BUSCA = "/booksso/ocorrencia/cadastro/";
    private static final String SYNC = "/booksso/sync/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static Dados dados;
    private static AtomicLong codigoSap;
    private static volatile String ultimoCodigoSap;
    private static final AtomicLong numeroArquivo = new AtomicLong();
    private static final Map<String, Long> sessoes = new ConcurrentHashMap<>();
    private static final Map<String, String> usuarioDaSessao = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> arquivos = new ConcurrentHashMap<>();
    private static final List<JsonObject> cadastros = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> requisicoes = new CopyOnWriteArrayList<>();
    private static final Set<String> hostsFora = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("StubServer em 127.0.0.1:80 e :443");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        hostsFora.clear();
        if (http != null) {
            return;
        }
        try {
            if (dados == null) {
                dados = new Dados();
                codigoSap = new AtomicLong(Long.parseLong(dados.config.getProperty("primeiroCodigoSap")));
            }
            MakeKeystore.garantir();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(MakeKeystore.CAMINHO)) {
                ks.load(in, MakeKeystore.SENHA.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, MakeKeystore.SENHA.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            HttpHandler handler = StubServer::atender;
            http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer servidor : Arrays.asList(http, https)) {
                servidor.createContext("/", handler);
                servidor.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                servidor.start();
            }
        } catch (Exception e) {
            stop();
            throw e instanceof IOException ? new UncheckedIOException((IOException) e) : new IllegalStateException(e);
        }
    }

    /** Fecha as portas (servidor "inalcançável"); sessões, relatórios e zips ficam para um novo start(). */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = null;
        https = null;
    }

    /** Tira do ar um só host (responde 503) até o próximo start(); os demais seguem atendendo. */
    public static void stop(String host) {
        hostsFora.add(host);
    }

    /** Params de cada cadastro/Salvar aceito, na ordem de chegada. */
    public static List<JsonObject> cadastros() {
        return new ArrayList<>(cadastros);
    }

    public static String ultimoCodigoSap() {
        return ultimoCodigoSap;
    }

    /** Cada envelope recebido em /booksso/mobile/redirect, na ordem de chegada. */
    public static List<JsonObject> requisicoes() {
        return new ArrayList<>(requisicoes);
    }

    private static void atender(HttpExchange ex) throws IOException {
        try {
            String caminho = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (hostsFora.contains(host)) {
                enviar(ex, 503, "text/plain", new byte[0]);
            } else if (!(ex instanceof HttpsExchange) && (caminho.equals("/booksso/mobile/redirect/auth") || caminho.startsWith(SYNC))) {
                // senhas e a carga da sincronização só andam cifradas
                enviar(ex, 403, "text/plain", "Use https.".getBytes(StandardCharsets.UTF_8));
            } else if (caminho.equals("/booksso/mobile/redirect/auth")) {
                json(ex, auth(lerJson(ex)));
            } else if (caminho.equals("/booksso/mobile/redirect")) {
                json(ex, servico(lerJson(ex)));
            } else if (caminho.startsWith(BUSCA)) {
                JsonArray resultado = busca(caminho.substring(BUSCA.length()), parametros(ex.getRequestURI().getRawQuery()));
                if (resultado == null) {
                    enviar(ex, 404, "text/plain", new byte[0]);
                } else {
                    json(ex, resultado);
                }
            } else if (caminho.startsWith(SYNC)) {
                byte[] zip = arquivos.get(caminho.substring(SYNC.length()));
                enviar(ex, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            } else {
                enviar(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            enviar(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- auth (sso.corp.example) ----

    private static JsonElement auth(JsonObject corpo) {
        String id = texto(corpo, "usuarioALogar");
        boolean autenticar = id != null;
        if (!autenticar) {
            id = texto(corpo, "numeroPessoal");
        }
        Map<String, String> u = id == null ? null : dados.usuarios.get(id.trim());
        if (u == null) {
            return erroAuth("Número pessoal não encontrado.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("statusRequisicao", "OK");
        r.addProperty("userType", TIPOS.indexOf(u.get("tipo")));
        if (!autenticar) {
            return r;
        }
        boolean valido;
        if ("AD".equals(u.get("tipo"))) {
            valido = u.get("senha").equals(texto(corpo, "senha"));
        } else if ("CPF".equals(u.get("tipo"))) {
            valido = u.get("datNasc").equals(texto(corpo, "datNasc"))
                    && digitos(u.get("cpf")).equals(digitos(texto(corpo, "cpf")));
        } else {
            String doc = texto(corpo, "doc");
            valido = u.get("datNasc").equals(texto(corpo, "datNasc")) && doc != null && u.get("doc").equalsIgnoreCase(doc.trim());
        }
        if (!valido) {
            // Dados de acesso que não conferem: recusa simples, um null sem status nem mensagem.
            return JsonNull.INSTANCE;
        }
        r.addProperty("key", u.get("key"));
        r.addProperty("versao", u.get("versao"));
        List<String> verdadeiros = Arrays.asList(u.get("flags").split(";"));
        for (String flag : FLAGS) {
            r.addProperty(flag, verdadeiros.contains(flag));
        }
        return r;
    }

    private static JsonObject erroAuth(String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("statusRequisicao", "ERRO");
        r.addProperty("msgErro", mensagem);
        return r;
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    // ---- serviço de relatórios (service.example) ----

    private static JsonObject servico(JsonObject envelope) throws IOException {
        if (envelope == null) {
            return embrulhar(null, status("1", "Requisição inválida."));
        }
        requisicoes.add(envelope);
        String metodo = String.valueOf(texto(envelope, "Method"));
        String service = texto(envelope, "Service");
        if (service == null || !tokenDoDia(service).equals(texto(envelope, "Token"))) {
            return embrulhar(metodo, status("1", "Token inválido."));
        }
        JsonObject params = envelope.get("Params") != null && envelope.get("Params").isJsonObject()
                ? envelope.getAsJsonObject("Params") : new JsonObject();
        if ("verificaDataAtualizacao".equals(metodo)) {
            return embrulhar(metodo, verificaDataAtualizacao(params));
        }
        String sessao = texto(envelope, "tokenExpiracao");
        Long expira = sessao == null ? null : sessoes.get(sessao);
        if (expira == null || System.currentTimeMillis() >= expira) {
            return embrulhar(metodo, status("2", "Sessão expirada."));
        }
        switch (metodo) {
            case "listaUnidadeCondInsegura":
                JsonObject lista = status("0", null);
                lista.add("listUnidade", GSON.toJsonTree(dados.condicao.get("unidades")));
                return embrulhar(metodo, lista);
            case "detalheUsuarioCargoConfianca":
                Map<String, String> usuario = dados.usuarios.get(String.valueOf(texto(params, "idUsuario")));
                JsonObject cargo = status("0", null);
                cargo.addProperty("detail", usuario == null ? "0" : usuario.get("cargoConfianca"));
                return embrulhar(metodo, cargo);
            case "detalheUsuarioCondInsegura":
                return embrulhar(metodo, detalheUsuario(texto(params, "idUsuario")));
            case "geralUnidadeCondInsegura":
                return embrulhar(metodo, geralUnidade(params));
            case "cadastro":
            case "Salvar":
                return embrulhar(metodo, cadastro(params));
            case "geralSyncCSV":
                String nome = "carga-" + numeroArquivo.incrementAndGet() + ".zip";
                arquivos.put(nome, dados.zip());
                JsonObject csv = status("0", null);
                csv.addProperty("urlFile", nome);
                return embrulhar(metodo, csv);
            case "isEnabledCall":
                JsonObject chamado = status("0", null);
                Map<String, String> dono = dados.usuarios.get(String.valueOf(usuarioDaSessao.get(sessao)));
                chamado.addProperty("isEnabledRedirectCall", dono != null && Boolean.parseBoolean(dono.get("chamado")));
                return chamado;
            default:
                return embrulhar(metodo, status("1", "Método desconhecido: " + metodo));
        }
    }

    private static JsonObject verificaDataAtualizacao(JsonObject params) {
        String id = texto(params, "idUsuario");
        String segundos = dados.config.getProperty("sessaoAnonimo");
        if (id != null) {
            Map<String, String> u = dados.usuarios.get(id);
            if (u == null) {
                return status("1", "Usuário desconhecido.");
            }
            segundos = u.get("sessaoSegundos");
        }
        String sessao = UUID.randomUUID().toString().replace("-", "");
        if (id != null) {
            usuarioDaSessao.put(sessao, id);
        }
        sessoes.put(sessao, System.currentTimeMillis() + Long.parseLong(segundos) * 1000);
        JsonObject detail = new JsonObject();
        detail.addProperty("geralAtoInseguro", dados.config.getProperty("ultimaAtualizacao"));
        detail.addProperty("tokenExpiracao", sessao);
        JsonObject r = status("0", null);
        r.add("detail", detail);
        r.add("list", new JsonArray());
        return r;
    }

    private static JsonObject detalheUsuario(String id) {
        if (id == null) {
            return status("0", null);
        }
        Map<String, String> u = dados.usuarios.get(id);
        if (u == null) {
            return status("1", "Usuário desconhecido.");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("subarea_rh", u.get("subarea_rh"));
        JsonObject r = status("0", null);
        r.add("detail", detail);
        return r;
    }

    /** Linhas da unidade em blocos de blocoTamanho por lista; totalBloco é o número real de blocos. */
    private static JsonObject geralUnidade(JsonObject params) {
        int bloco;
        try {
            bloco = Integer.parseInt(texto(params, "bloco"));
        } catch (NumberFormatException e) {
            return status("1", "Bloco inválido.");
        }
        List<Map<String, String>> subareas = Dados.onde(dados.condicao.get("subareas"), "subarea_rh",
                Collections.singleton(texto(params, "subarea_rh")));
        List<Map<String, String>> equipamentos = Dados.onde(dados.condicao.get("equipamentos"), "sin_id",
                Dados.coluna(subareas, "sin_id"));
        List<Map<String, String>> subconjuntos = Dados.onde(dados.condicao.get("subconjuntos"), "equ_id",
                Dados.coluna(equipamentos, "eqp_id"));
        int tamanho = Integer.parseInt(dados.config.getProperty("blocoTamanho"));
        int maior = Math.max(subareas.size(), Math.max(equipamentos.size(), subconjuntos.size()));
        JsonObject r = status("0", null);
        r.addProperty("totalBloco", (maior + tamanho - 1) / tamanho);
        r.add("listSubArea", GSON.toJsonTree(pagina(subareas, bloco, tamanho)));
        r.add("listEquipamento", GSON.toJsonTree(pagina(equipamentos, bloco, tamanho)));
        r.add("listSubconjunto", GSON.toJsonTree(pagina(subconjuntos, bloco, tamanho)));
        return r;
    }

    private static List<Map<String, String>> pagina(List<Map<String, String>> linhas, int bloco, int tamanho) {
        int inicio = Math.min(Math.max(bloco - 1, 0) * tamanho, linhas.size());
        return linhas.subList(inicio, Math.min(inicio + tamanho, linhas.size()));
    }

    private static JsonObject cadastro(JsonObject params) {
        String tipo = texto(params, "tipoCadastro");
        String[] obrigatorios;
        if ("ATOINSEGURO".equals(tipo)) {
            obrigatorios = new String[]{"dataOcorrencia", "hora", "idTurno", "idUnidade", "idArea"};
        } else if ("CONDICAOINSEGURA".equals(tipo)) {
            obrigatorios = new String[]{"dataOcorrencia", "hora", "descricaoUnidade", "descricaoEvento"};
        } else if (tipo == null) {
            obrigatorios = new String[]{"data", "hora", "tjd_id", "unidade_id", "are_id"};
        } else {
            return status("1", "Tipo de cadastro desconhecido: " + tipo);
        }
        for (String campo : obrigatorios) {
            String valor = texto(params, campo);
            if (valor == null || valor.trim().isEmpty() || valor.equals("0")) {
                return status("1", "Campo obrigatório não informado: " + campo);
            }
        }
        cadastros.add(params);
        JsonObject r = status("0", "Cadastro recebido.");
        if ("CONDICAOINSEGURA".equals(tipo)) {
            String codigo = String.valueOf(codigoSap.getAndIncrement());
            ultimoCodigoSap = codigo;
            r.addProperty("codigoSap", codigo);
        }
        return r;
    }

    private static JsonObject status(String status, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        if (mensagem != null) {
            r.addProperty("message", mensagem);
        }
        return r;
    }

    /** isEnabledCall responde sem o "Response"; as demais chamadas vêm dentro dele. */
    private static JsonObject embrulhar(String metodo, JsonObject corpo) {
        if ("isEnabledCall".equals(metodo)) {
            return corpo;
        }
        JsonObject r = new JsonObject();
        r.add("Response", corpo);
        return r;
    }

    static String tokenDoDia(String service) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                    (new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + service).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : sha1) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- buscas Volley (GET .../ocorrencia/cadastro/...): todo valor é uma string JSON ----

    private static JsonArray busca(String recurso, Map<String, String> q) {
        String termo = normalizar(q.get("term"));
        String tipo = q.get("termType");
        List<String> filtro = tipo == null || tipo.isEmpty() ? null : Collections.singletonList(tipo);
        switch (recurso) {
            case "busca-unidade-cond-insegura":
                return filtrar(dados.condicao.get("unidades"), "descricao", termo, null, null, true);
            case "busca-subarea-cond-insegura":
                return filtrar(dados.condicao.get("subareas"), "sin_descricao_pt", termo, "subarea_rh", filtro, false);
            case "busca-equipamentos-cond-insegura":
                return filtrar(dados.condicao.get("equipamentos"), "eqp_descricao", termo, "sin_id", filtro, true);
            case "busca-subconjunto-cond-insegura":
                return filtrar(dados.condicao.get("subconjuntos"), "sci_descricao_pt", termo, "equ_id", filtro, false);
            case "busca-funcionario":
                return funcionarios(termo, q.get("tipoUsuario"));
            default:
                return null;
        }
    }

    private static JsonArray filtrar(List<Map<String, String>> linhas, String colunaTexto, String termo,
                                     String colunaFiltro, List<String> filtro, boolean maiusculas) {
        JsonArray r = new JsonArray();
        for (Map<String, String> linha : linhas) {
            if (!normalizar(linha.get(colunaTexto)).contains(termo)
                    || (filtro != null && !filtro.contains(linha.get(colunaFiltro)))) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> c : linha.entrySet()) {
                o.addProperty(maiusculas ? c.getKey().toUpperCase(Locale.ROOT) : c.getKey(), c.getValue());
            }
            r.add(o);
        }
        return r;
    }

    /** tipoUsuario 2 = gerentes, 3 = supervisores, outro = todos; ids como strings numéricas. */
    private static JsonArray funcionarios(String termo, String tipoUsuario) {
        List<Map<String, String>> todos = dados.sync.get("funcionarioscsv.csv");
        Map<String, Map<String, String>> porId = new HashMap<>();
        for (Map<String, String> f : todos) {
            porId.put(f.get("id"), f);
        }
        List<String> supervisores = Dados.coluna(todos, "idSupervisor");
        List<String> gerentes = Dados.coluna(todos, "idGerente");
        JsonArray r = new JsonArray();
        for (Map<String, String> f : todos) {
            String id = f.get("id");
            if (("2".equals(tipoUsuario) && !gerentes.contains(id)) || ("3".equals(tipoUsuario) && !supervisores.contains(id))
                    || !(normalizar(f.get("nome")).contains(termo) || id.equals(termo))) {
                continue;
            }
            JsonObject o = new JsonObject();
            pessoa(o, "FUNCIONARIO", f);
            pessoa(o, "SUPERVISOR", "3".equals(tipoUsuario) ? f : porId.get(f.get("idSupervisor")));
            pessoa(o, "GERENTE", "2".equals(tipoUsuario) ? f : porId.get(f.get("idGerente")));
            r.add(o);
        }
        return r;
    }

    private static void pessoa(JsonObject o, String papel, Map<String, String> f) {
        if (f != null) {
            o.addProperty(papel + "_ID", f.get("id"));
            o.addProperty(papel + "_NOME", f.get("nome"));
        }
    }

    private static String normalizar(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> r = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    r.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                }
            }
        }
        return r;
    }

    // ---- E/S ----

    private static JsonObject lerJson(HttpExchange ex) throws IOException {
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            corpo.write(buffer, 0, n);
        }
        try {
            JsonElement json = JsonParser.parseString(new String(corpo.toByteArray(), StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String texto(JsonObject o, String chave) {
        JsonElement e = o == null ? null : o.get(chave);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static void json(HttpExchange ex, JsonElement corpo) throws IOException {
        enviar(ex, 200, "application/json; charset=UTF-8", GSON.toJson(corpo).getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }
}
