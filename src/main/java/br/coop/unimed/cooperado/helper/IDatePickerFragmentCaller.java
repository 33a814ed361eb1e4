package br.coop.unimed.cooperado.helper;

import java.util.Calendar;

/**
 * Receives the date chosen in DatePickerFragment, with the object and tag given to the picker.
 */
public interface IDatePickerFragmentCaller {

    public void onDatePickerSelect(Calendar calendar, Object object, int tag);
}
