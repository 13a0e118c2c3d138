package com.dorvaza.helper96156business.views.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.dorvaza.helper96156business.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom dialog with year / month / day (and, when showSpecificTime(true), hour / minute) wheels,
 * limited to the range between startTime and endTime. Times go in and come out as
 * "yyyy-MM-dd HH:mm"; with the hour and minute wheels hidden, the result still carries the hour
 * and minute of the time show() was given (kept within the range).
 */
public class CustomDatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * These are indices into values, start, end and pickers. Their order matters, because refresh
     * bounds each wheel by the ones before it.
     */
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4;

    private final ResultHandler handler;
    private final int[] start;
    private final int[] end;
    /** The wheels' values: year, month (1-12), day, hour, minute. */
    private final int[] values = new int[5];
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final Dialog dialog;
    private final View timeGroup;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startTime, String endTime) {
        this.handler = resultHandler;
        // A null or unparseable start or end time makes the constructor throw
        // IllegalArgumentException.
        this.start = fields(parse(startTime));
        this.end = fields(parse(endTime));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_date_picker);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        pickers[YEAR] = dialog.findViewById(R.id.np_year);
        pickers[MONTH] = dialog.findViewById(R.id.np_month);
        pickers[DAY] = dialog.findViewById(R.id.np_day);
        pickers[HOUR] = dialog.findViewById(R.id.np_hour);
        pickers[MINUTE] = dialog.findViewById(R.id.np_minute);
        timeGroup = dialog.findViewById(R.id.ll_picker_time);
        for (int i = 0; i < pickers.length; i++) {
            final int field = i;
            if (field != YEAR) {
                // The year is shown unpadded; the other wheels show two digits, such as "03".
                pickers[i].setFormatter(v -> String.format(Locale.CHINA, "%02d", v));
            }
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[field] = newVal;
                // Re-clamps the later wheels. For example, moving the month from 1 to 2 on day 31
                // brings the day down to 28 or 29.
                refresh();
            });
        }

        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_picker_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            if (handler != null) {
                // The hour and minute are included even while their wheels are hidden, as show()
                // set them and refresh clamped them.
                handler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
                        values[YEAR], values[MONTH], values[DAY], values[HOUR], values[MINUTE]));
            }
        });
    }

    /** Whether the hour and minute wheels are shown. */
    public void showSpecificTime(boolean show) {
        timeGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Opens the dialog at {@code time} ("yyyy-MM-dd HH:mm"), moved into the range if outside it. */
    public void show(String time) {
        int[] chosen;
        try {
            chosen = fields(parse(time));
        } catch (IllegalArgumentException e) {
            // A null or unparseable time falls back to now, which refresh then moves into the
            // range.
            chosen = fields(new Date());
        }
        System.arraycopy(chosen, 0, values, 0, values.length);
        refresh();
        dialog.show();
    }

    /**
     * Sets each wheel's range from the ones before it (a wheel is bounded by the start or end time
     * only while every earlier wheel sits on the start's or end's value) and keeps its value in it.
     */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < values.length; i++) {
            int min = atStart ? start[i] : naturalMin(i);
            int max = atEnd ? end[i] : naturalMax(i);
            // When start is after end, the wheel is pinned to its start value.
            if (max < min) {
                max = min;
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            NumberPicker picker = pickers[i];
            // Widen first so that neither bound is ever set past the other.
            picker.setMinValue(Math.min(min, picker.getMinValue()));
            picker.setMaxValue(max);
            picker.setMinValue(min);
            picker.setValue(values[i]);
            picker.setWrapSelectorWheel(false);
            // Once a wheel leaves the start's value, every later wheel drops the start bound. With
            // a start of 2024-03-15 10:30, March keeps the day at 15 or later, but April frees it
            // from 1.
            atStart &= values[i] == start[i];
            atEnd &= values[i] == end[i];
        }
    }

    private int naturalMin(int field) {
        return field == MONTH || field == DAY ? 1 : 0;
    }

    private int naturalMax(int field) {
        switch (field) {
            case MONTH:
                return 12;
            case DAY:
                // Gives the days in the chosen month, such as 29 for February 2024. Month is
                // clamped before day is reached. clear() and day 1 keep leftover fields or an
                // overflowing day from moving the month.
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(values[YEAR], values[MONTH] - 1, 1);
                return c.getActualMaximum(Calendar.DAY_OF_MONTH);
            case HOUR:
                return 23;
            case MINUTE:
                return 59;
            default:
                return Integer.MAX_VALUE;
        }
    }

    private static Date parse(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            // Strict parsing, so "2024-02-30 10:00" fails instead of becoming March 1.
            format.setLenient(false);
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a " + FORMAT + " time: " + time, e);
        }
    }

    private static int[] fields(Date date) {
        // Uses the device's default time zone. Calendar counts months from 0, hence the +1 to
        // match the 1-12 month wheel.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /** Gets the chosen time as "yyyy-MM-dd HH:mm". */
    public interface ResultHandler {
        void handle(String time);
    }
}
