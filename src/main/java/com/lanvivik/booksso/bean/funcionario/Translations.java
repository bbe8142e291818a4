/*
 * Declares an empty class with no fields or methods.
 */
package com.lanvivik.booksso.bean.funcionario;

public class Translations {
}
