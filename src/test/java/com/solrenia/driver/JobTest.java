package com.solrenia.driver;

import com.google.firebase.FirebaseApp;
import com.solrenia.host.Host;
import com.solrenia.host.PhoneGeocoder;
import com.solrenia.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        FirebaseApp.clearInstancesForTest();
    }
}
