// Stand-in helper: the JSON wire rules of the app's backend (every scalar a string, no null),
// written from what the app's callers read.
package com.solrenia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

final class J {
    private J() {
    }

    /** Object from key/value pairs; values become strings unless they are JSON already. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    static JsonArray a(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return new JsonPrimitive("");
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof Double || x instanceof Float) return new JsonPrimitive(num(((Number) x).doubleValue()));
        return new JsonPrimitive(String.valueOf(x));
    }

    /** A number as text without a trailing ".0" ("12", "12.5"). */
    static String num(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) return "0";
        return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        return d(s(o, k));
    }

    static double d(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(String s) {
        return (int) Math.round(d(s));
    }

    static JsonObject obj(JsonObject o, String k) {
        if (o.has(k) && o.get(k).isJsonObject()) return o.getAsJsonObject(k);
        JsonObject n = new JsonObject();
        o.add(k, n);
        return n;
    }

    static JsonArray arr(JsonObject o, String k) {
        if (o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        JsonArray n = new JsonArray();
        o.add(k, n);
        return n;
    }

    /**
     * Deep copy for the wire: numbers and booleans become strings, null becomes "", and keys
     * starting with "_" (the stand-in's own bookkeeping) are left out.
     */
    static JsonElement wire(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonPrimitive("");
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isString()) return p;
            if (p.isNumber()) return new JsonPrimitive(num(p.getAsDouble()));
            return new JsonPrimitive(p.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(wire(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
            if (!en.getKey().startsWith("_")) o.add(en.getKey(), wire(en.getValue()));
        return o;
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    static JsonElement read(Path p) throws java.io.IOException {
        return parse(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    static String str(JsonElement e) {
        return new Gson().toJson(e);
    }
}
