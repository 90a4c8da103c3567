/*
 * Shared base for the driver app's fragments, built on CoreBaseFragment. onCreate fetches the
 * SingleTonSupport instance into support, which the auto-start prompt uses for its saved flag and
 * for opening the auto-start settings. The camera flow has two steps: openCamera creates a
 * temporary JPEG, passes its FileProvider URI to the camera app and keeps it in imageUri, and
 * grabImage later reports a change at that URI.
 */
package com.solrenia.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.solrenia.core.base.CoreBaseFragment;
import com.solrenia.core.utils.Constant;
import com.solrenia.driver.utils.SingleTonSupport;

import java.io.File;
import java.util.Calendar;

public class BaseFragment extends CoreBaseFragment {

    /**
     * Set in onCreate, so checkAutoStartEnabled can only run after that.
     */
    public SingleTonSupport support;

    public void onCreate(Bundle save) {
        super.onCreate(save);
        support = SingleTonSupport.getInstance();
    }

    public void onPermissionsGranted(int requestCode) {

    }

    public void onPermissionsDenied(int requestCode) {

    }

    // auto start management
    public AlertDialog alert = null;

    /**
     * Prompts only while Pref_Auto_Start is still empty and support reports that the device needs
     * it. Once OK is tapped the pref holds "true" and the prompt no longer appears.
     */
    public void checkAutoStartEnabled() {
        if (support.getPrefDefault(activity, "Pref_Auto_Start", "").equals("")) {
            if (support.isAutoStartNeeded()) {
                showAutoStartAlert();
            }
        }
    }

    private void showAutoStartAlert() {

        alert = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.required_autostart));
        // The dialog can't be cancelled, so OK is the only way to close it.
        builder.setMessage(activity.getResources().getString(R.string.required_autostart_message)).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        support.redirectToAutoStartManager(activity);
                        support.setPref(activity, "Pref_Auto_Start", "true");
                    }
                });
        if (alert == null) {
            alert = builder.create();
            alert.show();
        }

    }

    public String formatSelectedDate(Calendar date) {
        // formats the date as yyyy-MM-dd

        String dayOfMonth = "0" + date.get(Calendar.DAY_OF_MONTH);
        // Prefixing "0" and keeping the last two characters pads to two digits: day 5 gives "05",
        // and day 23 gives "023", which becomes "23".
        dayOfMonth = dayOfMonth.substring(dayOfMonth.length() - 2);
        // Calendar months start at 0, so January (0) becomes "01".
        String month = "0" + (date.get(Calendar.MONTH) + 1);
        month = month.substring(month.length() - 2);
        String year = "" + date.get(Calendar.YEAR);

        return year + "-" + month + "-" + dayOfMonth;
    }

    //device_camera_Code

    public Uri imageUri;

    public void openCamera(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createTemporaryFile();
        } catch (Exception e) {
            // The camera never opens on this path, and imageUri keeps its previous value.
            Log.v("POST", "Can't create file to take picture!");
            return;
        }
        imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The result comes back to this fragment's onActivityResult under request code
        // CAMERA_REQUEST.
        startActivityForResult(takePictureIntent, Constant.CAMERA_REQUEST);
    }

    private File createTemporaryFile() throws Exception {
        // If the hidden .temp folder still doesn't exist after mkdir, createTempFile throws and
        // openCamera gives up.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile("picture", ".jpg", tempDir);
    }

    public void grabImage(Activity mActivity) {
        // Uses the imageUri stored by the last successful openCamera call.
        mActivity.getContentResolver().notifyChange(imageUri, null);
    }

    //device_camera_Code_ends


    public String source_city_priority_1 = "", source_city_priority_2 = "", source_city_priority_3 = "";
    public Dialog pick_Dialog;


}
