package com.solrenia.driver;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.host.Host;
import com.solrenia.host.PhoneGeocoder;
import com.solrenia.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the job tests: the backend stand-in in its seeded state and a fresh host around the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public abstract class JobTest {
    protected Backend backend;
    protected Host host;

    @Before
    public void startHost() {
        backend = Backend.start();
        backend.reset();
        host = new Host();
    }

    /** An HTTP call to the stand-in, as the passenger app, the operator or the driver's app makes it. */
    protected static JsonObject call(String method, String path, String form, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6979" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Host", "app.rideservice.example");
            if (token != null) c.setRequestProperty("Authorization", token);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(path + ": " + e, e);
        }
    }

    /** The backend stand-in's state (its package-private Store), read and changed in-process. */
    protected static Object store(Backend backend) {
        return ReflectionHelpers.getField(backend, "store");
    }

    /** One table (a Store field) of that state. */
    protected static <T> T stored(Backend backend, String table) {
        return ReflectionHelpers.getField(store(backend), table);
    }

    @After
    public void stopHost() {
        // the process ends with the test: its queued location calls must not reach the next test's backend
        RequestQueue queue = ReflectionHelpers.getField(MyApplication.getInstance(), "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        FirebaseApp.clearInstancesForTest();
        answersBack();
    }

    /**
     * The app's calls whose path holds part (to the backend, or with maps true to the map web service), counted and
     * answered as mode says: "offline" (the call never leaves the phone), "lost" (the server gets it, its answer is
     * lost) or "false" (the server answers status false). answersBack(), after each test too, puts the app's own services back.
     */
    protected static java.util.concurrent.atomic.AtomicInteger answer(boolean maps, String part, String mode) {
        com.solrenia.driver.utils.Vars.retryService = 0;
        java.util.concurrent.atomic.AtomicInteger calls = new java.util.concurrent.atomic.AtomicInteger();
        okhttp3.OkHttpClient client = com.solrenia.driver.utils.API_Calls.okHttpClient.newBuilder().addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            if (!request.url().encodedPath().contains(part)) return chain.proceed(request);
            calls.incrementAndGet();
            if (mode.equals("false"))
                return new okhttp3.Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                        .body(okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"),
                                "{\"status\":\"false\",\"message\":\"Try again later\"}"))
                        .build();
            if (mode.equals("lost")) chain.proceed(request).close();
            throw new java.io.IOException("Connection reset");
        }).build();
        com.solrenia.driver.utils.RetrofitObjectAPI service = (maps ? com.solrenia.driver.utils.API_Calls.retrofit_map_development
                : com.solrenia.driver.utils.API_Calls.retrofit_development).newBuilder().client(client).build()
                .create(com.solrenia.driver.utils.RetrofitObjectAPI.class);
        if (maps) com.solrenia.driver.utils.API_Calls.service_map_development = service;
        else com.solrenia.driver.utils.API_Calls.service_development = service;
        return calls;
    }

    protected static void answersBack() {
        com.solrenia.driver.utils.API_Calls.service_development =
                com.solrenia.driver.utils.API_Calls.retrofit_development.create(com.solrenia.driver.utils.RetrofitObjectAPI.class);
        com.solrenia.driver.utils.API_Calls.service_map_development =
                com.solrenia.driver.utils.API_Calls.retrofit_map_development.create(com.solrenia.driver.utils.RetrofitObjectAPI.class);
        com.solrenia.driver.utils.Vars.retryService = 0;
    }
}
