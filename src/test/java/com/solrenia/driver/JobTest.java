package com.solrenia.driver;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.solrenia.host.Host;
import com.solrenia.host.PhoneGeocoder;
import com.solrenia.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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

    @After
    public void stopHost() {
        // the process ends with the test: its queued location calls must not reach the next test's backend
        RequestQueue queue = ReflectionHelpers.getField(MyApplication.getInstance(), "mRequestQueue");
        if (queue != null) {
            queue.cancelAll(request -> true);
            queue.stop();
        }
        FirebaseApp.clearInstancesForTest();
    }
}
