/*
 * Gives typed read access and a chained editor for the "SyncPrefs" preference file, matching the
 * keys and defaults declared in SyncPrefs. Each reader method returns a field bound to one key and
 * its default. edit() hands out an editor whose field methods return the editor again, so several
 * puts can be chained before the change is applied.
 */
package com.lanvivik.booksso.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SyncPrefs_
    extends SharedPreferencesHelper
{


    public SyncPrefs_(Context context) {
        // Every instance opens the same named file in private mode, so all instances within the
        // app see the same stored values.
        super(context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE));
    }

    public SyncPrefsEditor_ edit() {
        return new SyncPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField lastPackage() {
        // The default is returned only when the key is absent. The key string must equal the one
        // used by the editor's lastPackage(), or reads and writes go to different entries.
        return stringField("lastPackage", "0");
    }

    public StringPrefField dailyUpdateDateFuncionarios() {
        return stringField("dailyUpdateDateFuncionarios", "01/01/1900");
    }

    public StringPrefField dailyUpdateDateGeral() {
        return stringField("dailyUpdateDateGeral", "01/01/1900");
    }

    public StringPrefField loginAttempt() {
        return stringField("loginAttempt", "");
    }

    public StringPrefField locale() {
        return stringField("locale", "br");
    }

    public StringPrefField listUnidadeCondInsegura() {
        return stringField("listUnidadeCondInsegura", "1900-01-01");
    }

    public BooleanPrefField syncInicialConcluido() {
        return booleanField("syncInicialConcluido", false);
    }

    /**
     * Editor fields carry only the key and no default, because defaults apply only to reads.
     */
    public static final class SyncPrefsEditor_
        extends EditorHelper<SyncPrefsEditor_>
    {


        SyncPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SyncPrefsEditor_> lastPackage() {
            return stringField("lastPackage");
        }

        public StringPrefEditorField<SyncPrefsEditor_> dailyUpdateDateFuncionarios() {
            return stringField("dailyUpdateDateFuncionarios");
        }

        public StringPrefEditorField<SyncPrefsEditor_> dailyUpdateDateGeral() {
            return stringField("dailyUpdateDateGeral");
        }

        public StringPrefEditorField<SyncPrefsEditor_> loginAttempt() {
            return stringField("loginAttempt");
        }

        public StringPrefEditorField<SyncPrefsEditor_> locale() {
            return stringField("locale");
        }

        public StringPrefEditorField<SyncPrefsEditor_> listUnidadeCondInsegura() {
            return stringField("listUnidadeCondInsegura");
        }

        public BooleanPrefEditorField<SyncPrefsEditor_> syncInicialConcluido() {
            return booleanField("syncInicialConcluido");
        }
    }
}
