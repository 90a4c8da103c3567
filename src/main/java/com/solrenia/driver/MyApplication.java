package com.solrenia.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.utils.SingleTonSupport;

/**
 * The app object: Firebase set-up, the Volley queue LocationPickService sends on, the root of the
 * Firebase database, and BaseVars.APP_BACKGROUND, true while no activity of the app is started.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // FirebaseMessaging needs the default app; it is built from the google_* string resources
        FirebaseApp.initializeApp(this);
        // A restarted process (e.g. the sticky location service) gets the stored profile back
        SingleTonSupport.getInstance().accessDriverInfo(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                BaseVars.APP_BACKGROUND = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                if (startedActivities <= 0) {
                    startedActivities = 0;
                    BaseVars.APP_BACKGROUND = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    private RequestQueue getReqQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return mRequestQueue;
    }

    public <T> void addToReqQueue(Request<T> request) {
        getReqQueue().add(request);
    }

    public static DatabaseReference getFirebaseRef() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
