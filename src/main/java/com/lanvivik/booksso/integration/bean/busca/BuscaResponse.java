/*
 * Holds one search's kind and its result list; both start null until set, and the list is stored
 * and returned as given, without copying.
 */
package com.lanvivik.booksso.integration.bean.busca;

import java.util.List;

public class BuscaResponse {
    private TipoBusca tipoBusca;
    private List<ResultadoBusca> resultados;

    public void setResultados(List<ResultadoBusca> resultados) {
        this.resultados = resultados;
    }

    public void setTipoBusca(TipoBusca tipoBusca) {
        this.tipoBusca = tipoBusca;
    }

    public TipoBusca getTipoBusca() {
        return tipoBusca;
    }

    public List<ResultadoBusca> getResultados() {
        return resultados;
    }
}
