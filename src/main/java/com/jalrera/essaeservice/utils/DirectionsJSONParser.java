/*
 * parse walks each route's legs and their steps, hands every step's encoded polyline to
 * decodePoly, and turns the returned coordinate pairs into string maps, so callers must parse the
 * numbers back. Nothing is shared between calls: each call builds new lists. Any missing key or
 * wrong type in the reply makes getJSONArray, getJSONObject or getString throw JSONException out
 * of parse.
 */
package com.jalrera.essaeservice.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API reply into one list per route: entry 0 holds "distance", entry 1
 * holds "duration" (the texts of the route's first leg), then one {"lat", "lng"} entry per point
 * of the decoded step polylines of every leg, in order.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject jLeg = jLegs.getJSONObject(j);
                // Only the first leg adds the two summary entries, so for a multi-leg route they
                // describe that leg alone. A route with no legs still adds its list, empty.
                if (j == 0) {
                    HashMap<String, String> distance = new HashMap<>();
                    distance.put("distance", jLeg.getJSONObject("distance").getString("text"));
                    path.add(distance);
                    HashMap<String, String> duration = new HashMap<>();
                    duration.put("duration", jLeg.getJSONObject("duration").getString("text"));
                    path.add(duration);
                }
                JSONArray jSteps = jLeg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> latLng = new HashMap<>();
                        latLng.put("lat", Double.toString(point[0]));
                        latLng.put("lng", Double.toString(point[1]));
                        path.add(latLng);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline (five-bit chunks, offset 63, 1e-5 degrees, deltas).
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int[] deltas = new int[2];
            for (int d = 0; d < 2; d++) {
                int b, shift = 0, result = 0;
                do {
                    // Each character minus 63 is a six-bit value: its low five bits are payload,
                    // placed least significant first, and bit 0x20 means another chunk follows. A
                    // string that ends mid-value throws StringIndexOutOfBoundsException.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The low bit marks a negative value: result 3 gives ~1 = -2, while result 2 gives
                // 1.
                deltas[d] = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            }
            // Deltas add to running totals that start at zero for each polyline, so a total of
            // 3850000 becomes 38.5 degrees.
            lat += deltas[0];
            lng += deltas[1];
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
