/*
 * A checked exception that has only a no-argument constructor, so it never carries a message.
 */
package com.lanvivik.booksso.integration.exception;

public class TokenException extends Exception {

    public TokenException() {
    }
}
