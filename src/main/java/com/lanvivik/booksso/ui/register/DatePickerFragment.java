/*
 * Opens a date dialog at today's date and passes the chosen day, formatted, to the first
 * DatePickerListener fragment of the host activity.
 */
package com.lanvivik.booksso.ui.register;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Starts at today and hands the chosen day, as dd/MM/yyyy, to the attached page that listens.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DatePickerListener {
        void OnDateChosen(String date);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's months run from 0 to 11, hence month + 1: 5 March 2024 arrives as month 2
        // and becomes "05/03/2024". Locale.US keeps the digits ASCII whatever the device locale
        // is.
        String date = String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year);
        // The host must be a FragmentActivity. Only the first listener fragment found gets the
        // date, and if there is none the choice is dropped.
        for (Fragment fragment : ((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DatePickerListener) {
                ((DatePickerListener) fragment).OnDateChosen(date);
                return;
            }
        }
    }
}
