// Stand-in for the Fingpay micro ATM SDK (see utils/Utils.java): the device's transaction history
// between two dates, picked through garteto.HistoryDateSetListener. Without a connected device
// there is no history to read.
package com.fingpay.microatmsdk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import garteto.HistoryDateSetListener;

public class MATMHistoryScreen extends Activity {
    public TextView startDateView;
    public TextView endDateView;
    public String startDate;
    public String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        startDateView = dateView(layout, true);
        endDateView = dateView(layout, false);
        TextView message = new TextView(this);
        message.setText("Micro ATM device not connected");
        layout.addView(message);
        setContentView(layout);
    }

    private TextView dateView(LinearLayout layout, boolean isStartDate) {
        TextView view = new TextView(this);
        view.setPadding(0, 24, 0, 24);
        view.setHint(isStartDate ? "Start date" : "End date");
        view.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            new DatePickerDialog(this, new HistoryDateSetListener(this, isStartDate), today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        });
        layout.addView(view);
        return view;
    }
}
