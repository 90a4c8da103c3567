package com.solrenia.core.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.solrenia.core.utils.RuntimePermissionsFragment;

/**
 * Base of the app's fragments. activity is the host, set when the fragment is attached.
 */
public abstract class CoreBaseFragment extends RuntimePermissionsFragment {

    public Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}
