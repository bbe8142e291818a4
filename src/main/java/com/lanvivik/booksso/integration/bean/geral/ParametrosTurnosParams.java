/*
 * Holds the Turno list that Gson fills from the key "turnos". It is reached through the "Response"
 * key of ParametrosTurnosResponse.
 */
package com.lanvivik.booksso.integration.bean.geral;

import com.lanvivik.booksso.bean.turno.Turno;
import com.lanvivik.booksso.integration.bean.BaseResponse;

import java.util.List;

public class ParametrosTurnosParams extends BaseResponse {

    private List<Turno> turnos;

    public void setTurnos(List<Turno> turnos) {
        this.turnos = turnos;
    }

    public List<Turno> getTurnos() {
        return turnos;
    }
}
