/*
 * Opens a 24-hour time dialog at the current time and passes the chosen time, formatted, to the
 * first TimePickerListener fragment of the host activity.
 */
package com.lanvivik.booksso.ui.register;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Starts at the current time and hands the chosen time, as HH:mm, to the attached page that
 * listens.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimePickerListener {
        void OnTimeChosen(String time);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // Passing true selects the 24-hour clock, which matches HOUR_OF_DAY's range of 0 to 23.
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Both fields are zero-padded, so 9:05 becomes "09:05"; Locale.US keeps the digits ASCII.
        String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
        // The host must be a FragmentActivity; only the first listener gets the time, and if there
        // is none the time is dropped.
        for (Fragment fragment : ((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimePickerListener) {
                ((TimePickerListener) fragment).OnTimeChosen(time);
                return;
            }
        }
    }
}
