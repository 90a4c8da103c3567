// Stand-in for the app's backend: one parsed HTTP request (query, form, JSON body and multipart
// parts merged into params; file parts in files; the driver of the Authorization token).
package com.solrenia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {
    String method, path, host;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    byte[] body = new byte[0];
    JsonObject driver;

    String param(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    String header(String k) {
        String v = headers.get(k.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** The Authorization token without a "Bearer " prefix. */
    String token() {
        String t = header("authorization").trim();
        return t.regionMatches(true, 0, "Bearer ", 0, 7) ? t.substring(7).trim() : t;
    }

    static Req parse(String method, String rawPath, String rawQuery, Map<String, List<String>> hdrs, byte[] body) {
        Req r = new Req();
        r.method = method;
        r.path = rawPath;
        r.body = body;
        // Only the first value of each header is kept, and the name is lower-cased. HTTP lets a
        // header repeat, so any later values of a repeated header are lost here.
        for (Map.Entry<String, List<String>> e : hdrs.entrySet())
            if (e.getKey() != null && !e.getValue().isEmpty())
                r.headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        r.host = r.header("host").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        form(r.params, rawQuery);
        String ct = r.header("content-type").toLowerCase(Locale.ROOT);
        String text = new String(body, StandardCharsets.UTF_8);
        if (ct.startsWith("multipart/")) {
            multipart(r, r.header("content-type"));
        } else if (text.startsWith("--") && text.indexOf("\r\n") > 2) {
            // a multipart body sent under another content type (the upload screens set one)
            multipart(r, "multipart/form-data; boundary=" + text.substring(2, text.indexOf("\r\n")));
        } else if (ct.contains("json") || text.trim().startsWith("{")) {
            try {
                JsonElement e = J.parse(text);
                if (e.isJsonObject())
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                        r.params.put(en.getKey(), J.s(e.getAsJsonObject(), en.getKey()));
            } catch (RuntimeException ignored) {
            }
        } else if (body.length > 0) {
            form(r.params, text);
        }
        return r;
    }

    private static void form(Map<String, String> into, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(Req r, String contentType) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary="))
                boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] b = r.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            // The two bytes after the boundary are skipped as CRLF without being checked. The
            // multipart format also allows padding whitespace before that line break.
            start += 2; // CRLF
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headEnd + 4, next - 2);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(b, headEnd + 4, dataEnd - headEnd - 4);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) {
                    r.files.put(name, data.toByteArray());
                    r.fileNames.put(name, file);
                } else {
                    r.params.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        // Only quoted values match, so name=field without quotes gives null and the part is
        // dropped. The multipart form-data format also allows the unquoted form.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
