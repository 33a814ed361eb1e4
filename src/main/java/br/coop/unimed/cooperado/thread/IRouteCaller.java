package br.coop.unimed.cooperado.thread;

import android.content.Context;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Callbacks that RouteThread uses to deliver the built polyline or an error text, plus the Context
 * for strings.
 */
public interface IRouteCaller {

    public void routeOK(PolylineOptions result);

    public void routeError(String message);

    public Context getContext();
}
