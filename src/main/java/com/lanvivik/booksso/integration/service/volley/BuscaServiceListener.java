package com.lanvivik.booksso.integration.service.volley;

import java.util.List;

/**
 * {@link VolleyRequest}
 */
public interface BuscaServiceListener {

    /**
     * Método chamado quando a requisição Volley é retornado com sucesso.
     */
    void buscaConcluida(List<Object> objects);

    /**
     * Caso falhe a requisição via Volley esse método será chamado
     */
    void falhaBusca();

}
