package com.lanvivik.booksso.bean.usuario;

/**
 * The server sends the ordinal, so the declaration order is part of the protocol.
 */
public enum UserType {
    USUARIO_CPF,
    USUARIO_AD,
    /**
     * Append new types after this one, since inserting earlier shifts every later ordinal.
     */
    USUARIO_TERCEIRO
}
