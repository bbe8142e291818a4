package com.lanvivik.booksso.integration.service.volley;

import com.lanvivik.booksso.integration.bean.busca.ResultadoBusca;
import com.lanvivik.booksso.integration.bean.busca.TipoBusca;

import java.util.Collection;

/**
 * {@link VolleyRequest}
 */
public interface BuscaFuncionarioListener {

    /**
     * Método chamado quando a requisição Volley é retornado com sucesso.
     */
    void buscaConcluida(TipoBusca tipo, Collection<ResultadoBusca> resultadoBuscaFuncionarioList);

    /**
     * Caso falhe a requisição via Volley esse método será chamado
     */
    void falhaBusca();

}
