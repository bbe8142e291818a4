/*
 * Request body that carries only the user id and is built through Lombok.
 */
package com.lanvivik.booksso.integration.bean.geral;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

public @Setter
@Getter
class GeralRequest implements Serializable{

    private String idUsuario;

    /**
     * The constructor is package-private, so code outside this package creates instances with
     * GeralRequest.builder().idUsuario(id).build().
     */
    @Builder
    GeralRequest(String idUsuario) {
        this.idUsuario = idUsuario;
    }

}
