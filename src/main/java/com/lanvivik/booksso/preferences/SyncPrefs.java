/*
 * Declares the keys, types and defaults of a private preference store; AndroidAnnotations builds
 * SyncPrefs_ from it. The date keys start at early placeholder dates, and syncInicialConcluido
 * starts false until MainActivity records a finished sync.
 */
package com.lanvivik.booksso.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SyncPrefs {

    @DefaultString("0")
    String lastPackage();

    @DefaultString("01/01/1900")
    String dailyUpdateDateFuncionarios();

    @DefaultString("01/01/1900")
    String dailyUpdateDateGeral();

    @DefaultString("")
    String loginAttempt();

    @DefaultString("br")
    String locale();

    @DefaultString("1900-01-01")
    String listUnidadeCondInsegura();

    @DefaultBoolean(false)
    boolean syncInicialConcluido();
}
