package br.coop.unimed.cooperado.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API response into one list of points per route. Each point is a
 * map with "lat" and "lng" as decimal strings, as RouteThread expects.
 */
public class PathJSONParser {

    /**
     * Follows routes > legs > steps and decodes each step's encoded polyline, keeping the points
     * in travel order. A response without routes (e.g. status ZERO_RESULTS) gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();

        JSONArray jRoutes = jObject.optJSONArray("routes");
        if (jRoutes == null)
            return routes;

        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).optJSONArray("legs");

            for (int j = 0; jLegs != null && j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).optJSONArray("steps");

                for (int k = 0; jSteps != null && k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePoly(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is a zig-zag encoded delta from
     * the previous one, in 5-bit chunks offset by 63, with a precision of 1e-5 degrees.
     */
    private List<HashMap<String, String>> decodePoly(String encoded) {
        List<HashMap<String, String>> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int[] resultado = decodeValue(encoded, index);
            lat += resultado[0];
            index = resultado[1];
            if (index >= len)
                break;

            resultado = decodeValue(encoded, index);
            lng += resultado[0];
            index = resultado[1];

            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            poly.add(point);
        }
        return poly;
    }

    /**
     * Returns the decoded delta and the index just after it.
     */
    private int[] decodeValue(String encoded, int index) {
        int shift = 0, result = 0, b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index < encoded.length());
        int delta = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
        return new int[] {delta, index};
    }
}
