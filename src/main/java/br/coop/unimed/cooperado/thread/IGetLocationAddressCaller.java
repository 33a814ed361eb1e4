package br.coop.unimed.cooperado.thread;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

/**
 * Callbacks that GetLocationAddressThread uses to deliver found coordinates or an error text, plus
 * the Context for the platform Geocoder.
 */
public interface IGetLocationAddressCaller {

    public void getLocationAddressOK(LatLng result);

    public void getLocationAddressError(String message);

    public Context getContext();
}
