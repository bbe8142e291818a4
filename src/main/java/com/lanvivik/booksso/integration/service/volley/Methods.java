/*
 * Search path templates with %s placeholders filled in order by a caller: UNIDADE takes one value,
 * FUNCIONARIO takes four, and the other three take two each.
 */
package com.lanvivik.booksso.integration.service.volley;

/**
 * {@link VolleyRequest}
 */
public enum Methods {
    UNIDADE("/busca-unidade-cond-insegura?term=%s"),
    SUBAREA("/busca-subarea-cond-insegura?term=%s&termType=%s"),
    EQUIPAMENTO("/busca-equipamentos-cond-insegura?term=%s&termType=%s"),
    SUBCONJUNTO("/busca-subconjunto-cond-insegura?term=%s&termType=%s"),
    FUNCIONARIO("/busca-funcionario?term=%s&tipoUsuario=%s&paramNivel=%s&paramNivel2=%s");

    String method;

    public String getMethod() {
        return method;
    }

    Methods(String method) {
        this.method = method;
    }

}
