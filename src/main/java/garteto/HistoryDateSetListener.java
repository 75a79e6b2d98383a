/*
 * Handles a date chosen in a date picker dialog for the history screen, writing the text both to
 * one of the screen's two date views and to the matching stored field, picked by the flag given at
 * construction.
 */
package garteto;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fingpay.microatmsdk.MATMHistoryScreen;

public final class HistoryDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final MATMHistoryScreen screen;
    public final boolean isStartDate;

    public HistoryDateSetListener(MATMHistoryScreen screen, boolean isStartDate) {
        this.screen = screen;
        this.isStartDate = isStartDate;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Formatted as day-month-year
        String selectedDate = dayOfMonth + "-" + (month + 1) + "-" + year;
        // DatePicker months are zero-based, so month 0 with day 7 gives "7-1-" followed by the
        // year; no zero padding is added.
        if (isStartDate) {
            screen.startDateView.setText(selectedDate);
            screen.startDate = selectedDate;
        } else {
            screen.endDateView.setText(selectedDate);
            screen.endDate = selectedDate;
        }
    }
}
