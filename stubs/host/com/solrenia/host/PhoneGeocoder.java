/*
 * Stand-in for the phone's Geocoder service (Robolectric's own answers nothing unless each Geocoder
 * instance is primed, and the app makes a new one per lookup): a reverse geocode and a search by
 * name ask Google's geocoding web service, which here is the backend stand-in.
 * Use with @Config(shadows = PhoneGeocoder.class).
 */
package com.solrenia.host;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PhoneGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return ask(String.format(Locale.ROOT, "latlng=%f,%f", latitude, longitude), maxResults);
    }

    /** A place search by name, biased (nearest first) to the area of the device's last fix, as a phone's is. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        String query = "address=" + URLEncoder.encode(locationName, StandardCharsets.UTF_8);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            query += String.format(Locale.ROOT, "&bounds=%f,%f%%7C%f,%f", fix.getLatitude() - 0.1, fix.getLongitude() - 0.1,
                    fix.getLatitude() + 0.1, fix.getLongitude() + 0.1);
        }
        return ask(query, maxResults);
    }

    private static List<Address> ask(String query, int maxResults) throws IOException {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?" + query;
        JsonObject res;
        try (InputStream in = new URL(url).openStream()) {
            res = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<Address> out = new ArrayList<>();
        for (JsonElement r : res.getAsJsonArray("results")) {
            if (out.size() >= maxResults) break;
            JsonObject o = r.getAsJsonObject();
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, o.get("formatted_address").getAsString());
            JsonObject loc = o.getAsJsonObject("geometry").getAsJsonObject("location");
            a.setLatitude(loc.get("lat").getAsDouble());
            a.setLongitude(loc.get("lng").getAsDouble());
            for (JsonElement c : o.getAsJsonArray("address_components")) {
                JsonObject comp = c.getAsJsonObject();
                String types = comp.get("types").toString();
                if (types.contains("\"country\"")) {
                    a.setCountryCode(comp.get("short_name").getAsString());
                    a.setCountryName(comp.get("long_name").getAsString());
                } else if (types.contains("\"locality\"")) {
                    a.setLocality(comp.get("long_name").getAsString());
                }
            }
            out.add(a);
        }
        return out;
    }
}
