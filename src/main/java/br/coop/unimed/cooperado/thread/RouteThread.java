/*
 * Loads route JSON from a URL and turns it into a map polyline using two chained AsyncTasks,
 * reporting through IRouteCaller. ReadTask downloads the text; its onPostExecute, on the UI
 * thread, starts ParserTask. ParserTask parses the text with PathJSONParser into paths of lat and
 * lng strings, and builds the PolylineOptions. mTask is set when route starts and is not cleared
 * anywhere in this class, so one RouteThread instance serves one route call and later calls return
 * at once.
 */
package br.coop.unimed.cooperado.thread;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import br.coop.unimed.cooperado.R;
import br.coop.unimed.cooperado.helper.HttpConnection;
import br.coop.unimed.cooperado.helper.PathJSONParser;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteThread {

    private IRouteCaller mCaller;
    private ReadTask mTask;

    public void route (IRouteCaller caller, String url) {

        if (mTask != null) {
            return;
        }

        mCaller = caller;
        mTask = new ReadTask();
        mTask.execute(url);
    }


    private class ReadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try{
                HttpConnection http = new HttpConnection();
                // The whole response body comes back as one string for ParserTask.
                data = http.readUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
                data = null;
            }
            // On failure null is returned and reported from onPostExecute.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {
                mCaller.routeError(mCaller.getContext().getString(R.string.falha_ao_carregar_o_mapa));
                return;
            }

            // A new ParserTask per result, so parsing also runs off the UI thread.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }


    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> > {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                // Any failure here, including malformed JSON, leaves routes null.
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                routes = parser.parse(jObject);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
                routes = null;
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {

            // A null result is reported as an error on the UI thread.
            if (result == null) {
                mCaller.routeError(mCaller.getContext().getString(R.string.falha_ao_carregar_o_mapa));
                return;
            }

            // Each path gets a fresh point list and PolylineOptions, but both variables are
            // overwritten on every pass. routeOK therefore receives only the line built for the
            // last path: with two paths, the first path's points are not sent. An empty route list
            // sends null.
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                List<HashMap<String, String>> path = result.get(i);

                for (int j = 0; j < path.size(); j++) {

                    HashMap<String,String> point = path.get(j);

                    // Each point map holds its coordinates as strings under "lat" and "lng",
                    // parsed to doubles here.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                lineOptions.addAll(points);
                // The line is drawn 5 pixels wide in blue.
                lineOptions.width(5);
                lineOptions.color(Color.BLUE);
            }

            mCaller.routeOK(lineOptions);
        }
    }
}
