/*
 * Dialog fragment that shows a DatePickerDialog seeded from a calendar and reports the chosen date
 * back to a caller. The dialog can be bounded by minimum and maximum dates and can have some
 * spinners hidden. The caller, the calendar, an opaque object and an int tag come from the
 * constructor, and the object and tag are returned unchanged in onDatePickerSelect, so one caller
 * can tell several pickers apart. setMinDate and setMaxDate must be called before the dialog is
 * created, since onCreateDialog reads them once.
 */
package br.coop.unimed.cooperado.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private Calendar mCalendar;
    private IDatePickerFragmentCaller mCaller;
    private long mMinDate;
    private long mMaxDate;
    private Object mObj;
    private int mTag;
    /**
     * Guards onDateSet so that only the first call delivers a date; it starts true and is cleared
     * after any call.
     */
    private boolean noOfDateCalled;
    private boolean mHidesDay;

    /**
     * The no-argument constructor uses the current date and has no caller, so a chosen date
     * updates mCalendar but is reported to no one.
     */
    public DatePickerFragment() {
        mCalendar = Calendar.getInstance();
        noOfDateCalled = true;
        mHidesDay = false;
    }

    /**
     * Fields are first reset to defaults and then overwritten from the arguments, leaving the
     * given caller, calendar, object and tag with no date bounds.
     */
    public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar cal, Object obj, int tag) {
        mCalendar = Calendar.getInstance();
        mCaller = null;
        mMinDate = 0;
        mMaxDate = 0;
        mObj = null;
        mTag = 0;
        noOfDateCalled = true;
        mHidesDay = false;
        mCaller = caller;
        // The given calendar is stored as passed, and onDateSet later writes the chosen date into
        // that same object.
        mCalendar = cal;
        mObj = obj;
        mTag = tag;
        noOfDateCalled = true;
        mHidesDay = false;
    }

    public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar cal, boolean hidesDay, Object obj, int tag) {
        mCalendar = Calendar.getInstance();
        mCaller = null;
        mMinDate = 0;
        mMaxDate = 0;
        mObj = null;
        mTag = 0;
        noOfDateCalled = true;
        mHidesDay = false;
        mCaller = caller;
        mCalendar = cal;
        mObj = obj;
        mTag = tag;
        noOfDateCalled = true;
        mHidesDay = hidesDay;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The initial selection comes from mCalendar; Calendar.MONTH is zero-based, the same
        // convention DatePickerDialog takes.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        setMinMaxDate(datePickerDialog);
        // With mHidesDay set, the day and year spinners are hidden and only the month spinner is
        // shown.
        if (mHidesDay) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and up the spinners are looked up by their platform ids; an id of 0
                // or a missing view leaves that spinner as it was.
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySpinner = datePickerDialog.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
                int monthSpinnerId = Resources.getSystem().getIdentifier("month", "id", "android");
                if (monthSpinnerId != 0) {
                    View monthSpinner = datePickerDialog.findViewById(monthSpinnerId);
                    if (monthSpinner != null) {
                        monthSpinner.setVisibility(View.VISIBLE);
                    }
                }
                int yearSpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = datePickerDialog.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // Below Lollipop the spinners are reached through the picker's declared fields,
                // matched by name.
                DatePicker datePicker = datePickerDialog.getDatePicker();
                Field[] fields = datePicker.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // Both the Picker and the Spinner field names are matched, so either naming in
                    // the picker class is handled.
                    if (field.getName().equals("mDayPicker") || field.getName().equals("mDaySpinner")) {
                        field.setAccessible(true);
                        Object dayPicker = null;
                        try {
                            dayPicker = field.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                    if (field.getName().equals("mMonthPicker") || field.getName().equals("mMonthSpinner")) {
                        field.setAccessible(true);
                        Object monthPicker = null;
                        try {
                            monthPicker = field.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        ((View) monthPicker).setVisibility(View.VISIBLE);
                    }
                    if (field.getName().equals("mYearPicker") || field.getName().equals("mYearSpinner")) {
                        field.setAccessible(true);
                        Object yearPicker = null;
                        try {
                            yearPicker = field.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        ((View) yearPicker).setVisibility(View.GONE);
                    }
                }
            }
        }
        return datePickerDialog;
    }

    private void setMinMaxDate(DatePickerDialog datePickerDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Zero, the default, means no bound; only positive millisecond values are applied.
            if (mMinDate > 0) {
                datePickerDialog.getDatePicker().setMinDate(mMinDate);
            }
            if (mMaxDate > 0) {
                datePickerDialog.getDatePicker().setMaxDate(mMaxDate);
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only the first call gets through, so one fragment instance reports at most one date.
        if (noOfDateCalled) {
            // set(year, month, day) changes only the date fields, so the calendar's time-of-day
            // fields are kept.
            mCalendar.set(year, month, day);
            if (mCaller != null) {
                mCaller.onDatePickerSelect(mCalendar, mObj, mTag);
            }
        }
        noOfDateCalled = false;
    }
}
