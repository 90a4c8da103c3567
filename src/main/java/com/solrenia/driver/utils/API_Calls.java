/*
 * Holds the shared HTTP setup and one helper that runs a Retrofit call with progress and failure
 * handling. A single OkHttp client backs two Retrofit instances: one for the Google Maps web APIs
 * and one for the app's backend. The client allows only modern TLS, has logging off and uses long
 * timeouts, and each instance is exposed as a RetrofitObjectAPI service. getRetro_Call subscribes
 * a call on the IO scheduler and delivers results on the main thread. It uses the shared
 * Vars.retryService counter to limit how often failures are reported.
 */
package com.solrenia.driver.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrenia.core.utils.NetworkUtil;
import com.solrenia.driver.BaseActivity;
import com.solrenia.driver.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class API_Calls {
    /**
     * True from the start of a call until it delivers a result, fails or completes; all calls
     * share it, so when calls overlap it reflects the latest event.
     */
    public static boolean onCalling = false;
    private static final HttpLoggingInterceptor.Level okHttpLogLevel = HttpLoggingInterceptor.Level.NONE;
    /**
     * Connects and reads may each wait up to 180 seconds, and writes up to 90, before timing out.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectionSpecs(CollectionUtils.listOf(new ConnectionSpec[]{ConnectionSpec.MODERN_TLS}))
            .addInterceptor(new HttpLoggingInterceptor().setLevel(okHttpLogLevel))
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    public static Retrofit retrofit_map_development = new Retrofit.Builder()
            .baseUrl("https://maps.googleapis.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();

    public static Retrofit retrofit_development = new Retrofit.Builder()
            .baseUrl("https://app.rideservice.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();

    /**
     * Both services use the same interface and client and differ only in base address.
     */
    public static RetrofitObjectAPI service_map_development = retrofit_map_development.create(RetrofitObjectAPI.class);

    public static RetrofitObjectAPI service_development = retrofit_development.create(RetrofitObjectAPI.class);


    public static void getRetro_Call(final Activity activity, Observable<Object> call, final boolean progress, final OnApiResult onApiResult) {

        SingleTonSupport supporter = SingleTonSupport.getInstance();
        // Without a connection, only a toast is shown; the call is still made and will end in
        // onError.
        if (!NetworkUtil.isConnected(activity))
            supporter.showToast(activity, activity.getResources().getString(R.string.internet_alert));

        onCalling = true;
        if (progress)
            BaseActivity.showProgress(activity);

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A non-null result resets the failure counter and goes to onSuccess, while a
                    // null one is only logged; an exception thrown by onSuccess is caught and
                    // logged here.
                    @Override
                    public void onNext(Object response) {
                        onCalling = false;
                        try {
                            if (progress)
                                BaseActivity.hideProgress(activity);

                            if (response != null) {
                                Vars.retryService = 0;
                                onApiResult.onSuccess(response);
                            } else {
                                Log.w("API : ", "Response  null ");
                            }
                        } catch (Exception e) {
                            if (progress)
                                BaseActivity.hideProgress(activity);
                            e.printStackTrace();
                            Log.w("API Exception : ", e.getLocalizedMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        onCalling = false;
                        // Report the failure after a delay, up to five times in a row, to a screen
                        // that is still open (a closed one sends nothing again)
                        if (Vars.retryService < 5) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                if (!activity.isFinishing())
                                    onApiResult.onFailure(t.getMessage());
                                Vars.retryService++;
                            }, 5000);
                        }
                        // An error mentioning "timeout" leaves the progress shown and resets the
                        // counter at once, before the delayed increment runs, so timeouts keep
                        // being reported; other errors hide the progress.
                        if (t != null && t.getLocalizedMessage() != null) {
                            if (!t.getLocalizedMessage().contains("timeout"))
                                BaseActivity.hideProgress(activity);
                            else
                                Vars.retryService = 0;
                            Log.w("API onFailure :  ", "API call failed! " + t.getLocalizedMessage());
                        } else {
                            Vars.retryService = 0;
                        }
                    }

                    @Override
                    public void onComplete() {
                        onCalling = false;
                    }


                });
    }

    /**
     * Callbacks run on the main thread: onSuccess with the parsed body, and onFailure with the
     * error message after a five-second delay.
     */
    public interface OnApiResult {
        void onSuccess(Object response);

        void onFailure(String message);
    }

}
