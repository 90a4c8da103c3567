/*
 * Base activity that requests a batch of runtime permissions and reports the outcome through two
 * abstract callbacks that carry the caller's request code. requestAppPermissions either asks the
 * system or, if everything is already granted, calls onPermissionsGranted at once. The system's
 * answer then arrives in onRequestPermissionsResult, which picks granted or denied for the whole
 * batch.
 */
package com.solrenia.core.utils;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {
  public RuntimePermissionsActivity() {
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PERMISSION_GRANTED is 0, so the sum is 0 only when every permission was granted
    int sum = 0;
    int resultCount = grantResults.length;

    for(int index = 0; index < resultCount; ++index) {
      int grantResult = grantResults[index];
      sum += grantResult;
    }

    // An empty result array, as delivered when the request is interrupted, counts as denied.
    if (grantResults.length > 0 && sum == 0) {
      this.onPermissionsGranted(requestCode);
    } else {
      this.onPermissionsDenied(requestCode);
    }
  }

  public void requestAppPermissions(@NonNull String[] requestedPermissions, int requestCode) {
    int permitCheck = 0;
    boolean showRequestPermission = false;
    int permissionCount = requestedPermissions.length;

    for(int index = 0; index < permissionCount; ++index) {
      String permission = requestedPermissions[index];
      // checkSelfPermission returns 0 when granted and -1 when denied; for example, one granted
      // and one denied permission give -1, and the dialog is shown for all of them.
      permitCheck += ContextCompat.checkSelfPermission(this, permission);
      showRequestPermission = showRequestPermission || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    if (permitCheck != 0) {
      if (showRequestPermission) {
        ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
      } else {
        ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
      }
    } else {
      this.onPermissionsGranted(requestCode);
    }

  }

  public abstract void onPermissionsGranted(int requestCode);

  public abstract void onPermissionsDenied(int requestCode);
}
