/*
 * Static helpers for checking network reachability and showing a one-button alert dialog; they
 * share no state and can be called in any order.
 */
package com.lanvivik.booksso.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvivik.booksso.R;

import java.net.InetAddress;

public class Utils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network means no connection, so false is returned; any reported active
        // network counts as connected.
        if (ni == null) {
            return false;
        } else {
            return true;

        }
    }

    public static boolean isInternetAvailable(String hostname) {
        try {
            // Any exception while resolving the host name, such as an unknown host, makes the
            // result false.
            return !InetAddress.getByName(hostname).equals("");
        } catch (Exception e) {
            return false;
        }

    }

    public static void alertWithContextAndTitleAndTextAndCancelableAndListener(Context context, String title, String text, boolean cancelable, DialogInterface.OnClickListener onClickListener) {
        // The dialog shows at once with a single positive button labelled from the alert OK
        // string, and the given listener receives its click.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(cancelable)
                .setPositiveButton(context.getString(R.string.alert_button_ok), onClickListener)
                .show();
    }
}
