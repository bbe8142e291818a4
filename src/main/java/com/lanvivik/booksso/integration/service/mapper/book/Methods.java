/*
 * Operation names placed in each Request. criarRequest reads them through getMethod, so the
 * string, not the constant's name, is what goes over the wire.
 */
package com.lanvivik.booksso.integration.service.mapper.book;

public enum Methods {

    VERIFY_UPDATE("verificaDataAtualizacao"),
    LIST_EMPLOYEES("listaFuncionario"),
    LIST_SUPERVISORS("listaSupervisor"),
    LIST_MANAGERS("listaGerente"),
    GENERAL_UNSAFE_ACT("geralAtoInseguro"),
    GENERAL_UNSAFE_CONDICTION("geralCondicaoInsegura"),
    GENERAL_UNIT_UNSAFE_CONDICTION("geralUnidadeCondInsegura"),
    LIST_UNIT_UNSAFE_CONDICTION("listaUnidadeCondInsegura"),
    USER_DETAIL("detalheUsuarioCondInsegura"),
    IS_ENABLED_CALL("isEnabledCall"),
    REGISTER("cadastro"),
    USER_DETAIL_ROLE("detalheUsuarioCargoConfianca"),
    SYNC_CSV("geralSyncCSV"),
    SALVAR("Salvar");

    /**
     * Set once by the constructor; package-private, so code in this package could reassign it.
     */
    String method;

    public String getMethod() {
        return method;
    }

    Methods(String method) {
        this.method = method;
    }
}
