// Stand-in for the part of PubNub's HTTP protocol that pubnub-gson 4.23.0 uses here: time,
// long-poll subscribe, publish (GET and POST), presence heartbeat and leave. Messages are kept per
// channel (keys are accepted as sent) and handed to subscribers whose timetoken is older.
package com.solrenia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class PubNub {
    /** How long a subscribe call is held open when nothing arrives, in ms. */
    static long holdMillis = 60_000;
    private static final int KEEP = 500;

    private final List<Msg> messages = new ArrayList<>();
    private long lastToken;

    private static final class Msg {
        final long tt;
        final String channel, subKey, issuer;
        final JsonElement payload;

        Msg(long tt, String channel, String subKey, String issuer, JsonElement payload) {
            this.tt = tt;
            this.channel = channel;
            this.subKey = subKey;
            this.issuer = issuer;
            this.payload = payload;
        }
    }

    /** A timetoken: 100-ns units since the epoch, strictly increasing. */
    synchronized long nextToken() {
        lastToken = Math.max(lastToken + 1, System.currentTimeMillis() * 10_000L);
        return lastToken;
    }

    synchronized long currentToken() {
        return Math.max(lastToken, System.currentTimeMillis() * 10_000L);
    }

    synchronized void reset() {
        messages.clear();
        notifyAll();
    }

    /** Publishes a JSON payload to a channel and wakes the waiting subscribers. */
    synchronized long publish(String channel, String subKey, String issuer, JsonElement payload) {
        long tt = nextToken();
        messages.add(new Msg(tt, channel, subKey == null ? "" : subKey, issuer == null ? "" : issuer, payload));
        if (messages.size() > KEEP) messages.remove(0);
        notifyAll();
        return tt;
    }

    /** Published messages of one channel (newest last), for tests and the admin surface. */
    synchronized JsonArray history(String channel) {
        JsonArray a = new JsonArray();
        for (Msg m : messages)
            if (channel == null || channel.isEmpty() || m.channel.equals(channel))
                a.add(J.o("timetoken", String.valueOf(m.tt), "channel", m.channel, "message", m.payload));
        return a;
    }

    /**
     * Long-poll subscribe. Timetoken 0 is the handshake: it answers at once with the current
     * token. Otherwise it waits until a message newer than tt exists on one of the channels.
     */
    JsonObject subscribe(String subKey, String channelList, String tt) throws InterruptedException {
        Set<String> channels = new HashSet<>(Arrays.asList(channelList.split(",")));
        long since = 0;
        try {
            since = Long.parseLong(tt == null || tt.isEmpty() ? "0" : tt);
        } catch (NumberFormatException ignored) {
        }
        synchronized (this) {
            if (since == 0) return envelope(currentToken(), new JsonArray());
            long end = System.currentTimeMillis() + holdMillis;
            while (true) {
                JsonArray found = new JsonArray();
                long max = since;
                for (Msg m : messages) {
                    if (m.tt > since && channels.contains(m.channel)) {
                        found.add(J.o("a", "1", "f", new JsonPrimitive(0), "i", m.issuer, "p",
                                J.o("t", String.valueOf(m.tt), "r", new JsonPrimitive(1)), "k", subKey,
                                "c", m.channel, "d", m.payload, "b", m.channel));
                        max = Math.max(max, m.tt);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (found.size() > 0 || left <= 0) return envelope(found.size() > 0 ? max : Math.max(since, lastToken), found);
                wait(left);
            }
        }
    }

    private static JsonObject envelope(long tt, JsonArray m) {
        return J.o("t", J.o("t", String.valueOf(tt), "r", new JsonPrimitive(1)), "m", m);
    }

    static JsonArray timeReply(long tt) {
        JsonArray a = new JsonArray();
        a.add(new JsonPrimitive(tt));
        return a;
    }

    static JsonArray publishReply(long tt) {
        JsonArray a = new JsonArray();
        a.add(new JsonPrimitive(1));
        a.add("Sent");
        a.add(String.valueOf(tt));
        return a;
    }

    static JsonObject presenceReply(boolean leave) {
        JsonObject o = J.o("status", new JsonPrimitive(200), "message", "OK", "service", "Presence");
        if (leave) o.addProperty("action", "leave");
        return o;
    }

    static String newIssuer() {
        return UUID.randomUUID().toString();
    }
}
