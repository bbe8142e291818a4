/*
 * Runs search GETs through Volley StringRequests, parses the JSON reply with the Gson from the
 * injected JsonConverter and reports the outcome to a listener. Employee search builds its whole
 * query from a term, a TipoBusca mapped to a numeric code and two level values, then returns
 * ResultadoBusca items together with the search type. The generic buscaService appends a
 * caller-built path to BASE_URL and returns a List<Object>. Both paths set the same retry policy
 * and a tag, then queue the request on the shared RequestCache, so cancelAll can drop pending
 * work. Network errors, malformed JSON and a null result all end in falhaBusca.
 */
package com.lanvivik.booksso.integration.service.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.lanvivik.booksso.integration.bean.busca.ResultadoBusca;
import com.lanvivik.booksso.integration.bean.busca.TipoBusca;
import com.lanvivik.booksso.integration.service.mapper.JsonConverter;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.collections4.CollectionUtils;

/**
 * Cria a requisição através do método StringRequest.
 */

@EBean
public class VolleyRequest {

    private static final String BASE_URL = "https://service.example/booksso/ocorrencia/cadastro";
    private static final String BASE_CONDICAO_URL = "https://service.example/booksso/ocorrencia/cadastro";

    /**
     * Both fields are filled by VolleyRequest_.init_; an instance created any other way has them
     * null, and the first response or queue call would fail.
     */
    @Bean
    JsonConverter jsonConverter;
    @RootContext
    Context context;

    /**
     * Busca funcionários pelo termo informado, filtrando pelo tipo de usuário
     * e pelos dois níveis (paramNivel e paramNivel2).
     */
    public void buscaService(String texto, TipoBusca tipoUsuario, String paramNivel,
                             String paramNivel2, String TAG,
                             final BuscaFuncionarioListener listener) {
        // Only spaces are encoded: "ana maria" becomes "ana%20maria", and every other character is
        // sent as-is. A null argument throws NullPointerException before any request is built.
        String termo = getStringParameter(texto);
        String nivel = getStringParameter(paramNivel);
        String nivel2 = getStringParameter(paramNivel2);

        // Example: term "ana", TIPO_SUPERVISOR and empty levels give
        // ".../busca-funcionario?term=ana&tipoUsuario=3&paramNivel=&paramNivel2=".
        String URL = BASE_CONDICAO_URL +
                "/busca-funcionario?term=" + termo + "&tipoUsuario=" + getTipoBusca(tipoUsuario) + "&paramNivel=" + nivel + "&paramNivel2=" + nivel2;

        buscaFuncionario(URL, tipoUsuario, TAG, listener);
    }

    public void buscaService(String texto, TipoBusca tipoUsuario, String paramNivel,
                             String TAG,
                             final BuscaFuncionarioListener listener) {
        // Passing "" keeps paramNivel2 in the query, with an empty value.
        buscaService(texto, tipoUsuario, paramNivel, "", TAG, listener);
    }

    public void buscaService(String texto, TipoBusca tipoUsuario,
                             String TAG, final BuscaFuncionarioListener listener) {
        buscaService(texto, tipoUsuario, "", "", TAG, listener);
    }

    private void buscaFuncionario(String URL, final TipoBusca tipoUsuario, String TAG, final BuscaFuncionarioListener listener) {
        StringRequest stringRequest = new StringRequest(Method.GET, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread; a malformed body, or a JSON null one,
                // is reported through falhaBusca.
                try {
                    JsonElement resp = new JsonParser().parse(response);
                    // The anonymous subclass keeps the generic argument at runtime, so Gson builds
                    // ResultadoBusca elements rather than plain maps.
                    Type funcionarios = new TypeToken<List<ResultadoBusca>>() {
                    }.getType();
                    List<ResultadoBusca> resultadoBuscaFuncionarios = jsonConverter.getGson().fromJson(resp, funcionarios);

                    // A reply of "[]" gives an empty list, which is still passed on as a completed
                    // search, not as a failure.
                    if (resultadoBuscaFuncionarios != null) {
                        listener.buscaConcluida(tipoUsuario, CollectionUtils.emptyIfNull(resultadoBuscaFuncionarios));
                    } else {
                        listener.falhaBusca();
                    }
                } catch (JsonSyntaxException e) {
                    listener.falhaBusca();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("Error: ", volleyError.getMessage());
                listener.falhaBusca();
            }
        });

        // 10000 ms first timeout, up to 2 retries, and each retry grows the timeout by 1.1 times
        // itself: 10000, then 21000, then 44100 ms, for at most three attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.1f));
        // The tag is what cancelAll matches on; Volley does not deliver callbacks for a cancelled
        // request.
        stringRequest.setTag(TAG);
        RequestCache.getInstance(context).addToRequestQueue(stringRequest);
    }

    private int getTipoBusca(TipoBusca tipoBusca) {
        int tipo;
        // Codes follow no case order: TIPO_FUNCIONARIO is 1, TIPO_GERENTE 2, TIPO_SUPERVISOR 3,
        // and any other value 0. A null tipoBusca throws at the switch.
        switch (tipoBusca) {
            case TIPO_FUNCIONARIO:
                tipo = 1;
                break;
            case TIPO_SUPERVISOR:
                tipo = 3;
                break;
            case TIPO_GERENTE:
                tipo = 2;
                break;
            default:
                tipo = 0;

        }
        return tipo;
    }

    private String getStringParameter(String texto) {
        // replaceAll takes a regex, but a single space has no special meaning in one, so only
        // literal spaces are replaced; tabs and other whitespace stay.
        return texto.replaceAll(" ", "%20");
    }

    /**
     * Monta a string a ser requisitada em busca junto ao servidor.
     */
    public void buscaService(String method, final String TAG, final Class<?> target, final BuscaServiceListener listener) {
        // The full path and query go through the same space encoding, e.g. "?term=rua a" becomes
        // "?term=rua%20a".
        String formattedMethod = getStringParameter(method);
        String url = BASE_URL + formattedMethod;

        StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JsonReader reader = new JsonReader(new StringReader(response));
                    // Lenient mode accepts looser JSON, such as single-quoted strings.
                    reader.setLenient(true);
                    Type type = getTypeToken(target);
                    List<?> listModel = getListModel(target);
                    listModel = jsonConverter.getGson().fromJson(reader, type);

                    // Gson returns null for an empty body or a literal null, and both are reported
                    // as a failed search.
                    if (listModel != null) {
                        // A List<?> cannot be passed where List<Object> is expected, so the
                        // elements are copied into a new list of that type.
                        List<Object> result = new ArrayList<Object>(listModel);
                        listener.buscaConcluida(result);
                    } else {
                        listener.falhaBusca();
                    }
                } catch (JsonSyntaxException e) {
                    listener.falhaBusca();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("Ocorreu um erro no Volley Request: ", volleyError.getMessage());
                listener.falhaBusca();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.1f));
        stringRequest.setTag(TAG);
        RequestCache.getInstance(context).addToRequestQueue(stringRequest);
    }

    private <T> List<T> getListModel(Class<T> target) {
        return new ArrayList<T>();
    }

    private <T> Type getTypeToken(Class<T> target) {
        return new TypeToken<List<T>>() {}.getType();
    }

    /**
     * Cancels every queued request carrying this tag, whichever search path created it.
     */
    public void cancelAll(String TAG) {
        RequestCache.getInstance(context).cancelAll(TAG);
    }

}
