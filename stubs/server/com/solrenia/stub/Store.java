// Stand-in for the app's backend: all its state, in memory, seeded from the plain data files in
// stubs/data (objects keep the keys the app reads; J.wire turns numbers into strings on the way out).
package com.solrenia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Path dataDir;
    final Map<String, JsonObject> drivers = new LinkedHashMap<>(), riders = new LinkedHashMap<>(),
            rides = new LinkedHashMap<>(), companies = new LinkedHashMap<>();
    final JsonObject settings = new JsonObject();
    final JsonObject infoPages = new JsonObject();
    final List<JsonObject> cities = new ArrayList<>(), vehicleTypes = new ArrayList<>(), categories = new ArrayList<>(),
            carModels = new ArrayList<>(), banks = new ArrayList<>(), cancelReasons = new ArrayList<>(),
            fares = new ArrayList<>(), places = new ArrayList<>(), notifications = new ArrayList<>(),
            walletTxns = new ArrayList<>(), withdrawRequests = new ArrayList<>(), feedbacks = new ArrayList<>(),
            messages = new ArrayList<>();
    /** access token → driver id. */
    final Map<String, String> tokens = new HashMap<>();
    /** "ccp tel_no" → last OTP sent. */
    final Map<String, String> otps = new HashMap<>();
    /** payment checkout id → checkout. */
    final Map<String, JsonObject> checkouts = new HashMap<>();
    /** uploaded file name → bytes. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** Markers for master/last-updated. */
    String settingUpdate, cancelReasonUpdate, countryUpdate;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        load();
    }

    synchronized void load() throws IOException {
        for (Map<String, JsonObject> m : List.of(drivers, riders, rides, companies)) m.clear();
        for (List<JsonObject> l : List.of(cities, vehicleTypes, categories, carModels, banks, cancelReasons, fares, places,
                notifications, walletTxns, withdrawRequests, feedbacks, messages)) l.clear();
        tokens.clear();
        otps.clear();
        uploads.clear();
        checkouts.clear();
        ids.clear();
        for (String k : new ArrayList<>(settings.keySet())) settings.remove(k);
        for (String k : new ArrayList<>(infoPages.keySet())) infoPages.remove(k);
        JsonObject s = J.read(dataDir.resolve("settings.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) settings.add(e.getKey(), e.getValue().deepCopy());
        JsonObject p = J.read(dataDir.resolve("info_pages.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) infoPages.add(e.getKey(), e.getValue().deepCopy());
        list("cities.json", cities);
        list("vehicle_types.json", vehicleTypes);
        list("categories.json", categories);
        list("car_models.json", carModels);
        list("banks.json", banks);
        list("cancel_reasons.json", cancelReasons);
        list("fares.json", fares);
        list("places.json", places);
        List<JsonObject> tmp = new ArrayList<>();
        list("riders.json", tmp);
        for (JsonObject o : tmp) riders.put(J.s(o, "id"), o);
        tmp.clear();
        list("companies.json", tmp);
        for (JsonObject o : tmp) companies.put(J.s(o, "id"), o);
        settingUpdate = Account.marker();
        cancelReasonUpdate = Account.marker();
        countryUpdate = Account.marker();
    }

    private void list(String file, List<JsonObject> into) throws IOException {
        for (JsonElement e : J.read(dataDir.resolve(file)).getAsJsonArray()) into.add(e.getAsJsonObject());
    }

    /** The next id of a kind as a string, above every id the seed data already uses. */
    synchronized String id(String kind) {
        Integer n = ids.get(kind);
        if (n == null) {
            n = 0;
            for (JsonObject o : seeded(kind)) n = Math.max(n, J.i(J.s(o, "id")));
        }
        ids.put(kind, ++n);
        return String.valueOf(n);
    }

    private List<JsonObject> seeded(String kind) {
        switch (kind) {
            case "driver": return new ArrayList<>(drivers.values());
            case "rider": return new ArrayList<>(riders.values());
            case "ride": return new ArrayList<>(rides.values());
            case "company": return new ArrayList<>(companies.values());
            case "model": return carModels;
            case "notification": return notifications;
            case "wallet": return walletTxns;
            case "withdraw": return withdrawRequests;
            default: return new ArrayList<>();
        }
    }

    /** Current UTC time as "yyyy-MM-dd HH:mm:ss". */
    String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC);
    }

    synchronized JsonObject driverByToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : drivers.get(id);
    }

    synchronized JsonObject driverByPhone(String telNo) {
        String t = phone(telNo);
        if (t.isEmpty()) return null;
        for (JsonObject d : drivers.values())
            if (phone(J.s(d, "phone")).equals(t)) return d;
        return null;
    }

    synchronized JsonObject driverByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (JsonObject d : drivers.values())
            if (J.s(d, "email").equalsIgnoreCase(email.trim())) return d;
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** A phone number reduced for comparison: digits only, without leading zeros. */
    static String phone(String s) {
        return digits(s).replaceFirst("^0+", "");
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (J.s(o, key).equals(value)) return o;
        return null;
    }
}
