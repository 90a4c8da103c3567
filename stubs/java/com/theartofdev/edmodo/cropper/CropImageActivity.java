// Stand-in for android-image-cropper's CropImageActivity: takes the picture given by
// CropImage.activity(uri), or lets the user pick one (ACTION_GET_CONTENT), copies it whole into the
// app's cache and returns RESULT_OK with the copy's file:// Uri (read by CropImage.getActivityResult).
// It returns RESULT_CANCELED with no data when nothing was picked or the copy failed.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            finishWith(source);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * This stub hands back a whole copy of the picture with no crop step, while the library's
     * activity lets the user crop first and returns the cropped result.
     */
    private void finishWith(Uri source) {
        try {
            File out = copyToCache(source);
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Copies the picture to cache/cropped/crop_<millis>.<extension of its type, or jpg>. */
    private File copyToCache(Uri source) throws IOException {
        String extension = null;
        String type = getContentResolver().getType(source);
        if (type != null) extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null) extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
        if (extension == null || extension.isEmpty()) extension = "jpg";
        File dir = new File(getCacheDir(), "cropped");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, "crop_" + System.currentTimeMillis() + "." + extension);
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + source);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
        return out;
    }
}
