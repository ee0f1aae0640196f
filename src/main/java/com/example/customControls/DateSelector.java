/*
 * A TextView acting as a date field: the click listener set in init opens the dialog, and the
 * dialog's callback writes the picked date into the view's own text. That text is also where the
 * next opening reads its starting date.
 */
package com.example.customControls;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date field: a tap opens a date picker, starting from the date shown (today when there is none or
 * it cannot be read), and the date picked is shown as yyyy-MM-dd.
 */
public class DateSelector extends TextView {

    private static final String FORMAT = "yyyy-MM-dd";

    public DateSelector(Context context) {
        super(context);
        init();
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat(FORMAT).parse(getText().toString()));
        } catch (ParseException e) {
            // nothing readable shown: start from today
        }
        // The picker opens on cal's year, month and day; the month is 0-based on both sides, so no
        // shift is needed here.
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0, hence month + 1: month 2 and day 5 are written as
                // -03-05. This matches FORMAT, so the next opening parses it back.
                setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
