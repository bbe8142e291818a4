/*
 * Serializable response holder with a request status, an error message and a user type kept two
 * ways: as a raw int and as a UserType object. The two are set independently, so they can
 * disagree.
 */
package com.lanvivik.booksso.integration.bean;

import com.lanvivik.booksso.bean.usuario.UserType;
import com.lanvivik.booksso.integration.service.mapper.ambev.StatusRequisicao;

import java.io.Serializable;

public class AmbevResponse implements Serializable {
    private StatusRequisicao statusRequisicao;
    private String msgErro;
    private int userType;
    private UserType userTypeObject;

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    public void setStatusRequisicao(StatusRequisicao statusRequisicao) {
        this.statusRequisicao = statusRequisicao;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserTypeObject(UserType userTypeObject) {
        this.userTypeObject = userTypeObject;
    }

    public StatusRequisicao getStatusRequisicao() {
        return statusRequisicao;
    }

    public String getMsgErro() {
        return msgErro;
    }

    public UserType getUserTypeObject() {
        return userTypeObject;
    }

    /**
     * Maps the int to a constant by ordinal: 0 gives the first declared UserType and 1 the second.
     * A value outside 0 to count minus one throws ArrayIndexOutOfBoundsException, and reordering
     * UserType changes the mapping.
     */
    public UserType getUserType() {
        return UserType.values()[userType];
    }
}
