/*
 * Fragment counterpart of the activity base class. Permission checks go through the host activity,
 * while requests go through the fragment so the result comes back to this fragment's
 * onRequestPermissionsResult. The outcome then reaches onPermissionsGranted or onPermissionsDenied
 * with the original request code.
 */
package com.solrenia.core.utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public abstract class RuntimePermissionsFragment extends Fragment {
  public RuntimePermissionsFragment() {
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

    // Empty results count as denied even though their sum is 0.
    if (grantResults.length > 0 && sum == 0) {
      this.onPermissionsGranted(requestCode);
    } else {
      this.onPermissionsDenied(requestCode);
    }
  }

  public boolean IsPermissionGranted(@NonNull String permission) {
    // Needs the fragment attached, since the check uses the host activity.
    return ContextCompat.checkSelfPermission(this.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
  }

  public void requestAppPermissions(@NonNull String[] requestedPermissions, int requestCode) {
    int permitCheck = 0;
    boolean showRequestPermission = false;
    // With an empty array the total stays 0, so onPermissionsGranted runs without asking.
    int permissionCount = requestedPermissions.length;

    for(int index = 0; index < permissionCount; ++index) {
      String permission = requestedPermissions[index];
      permitCheck += ContextCompat.checkSelfPermission(this.getActivity(), permission);
      showRequestPermission = showRequestPermission || this.shouldShowRequestPermissionRationale(permission);
    }

    if (permitCheck != 0) {
      if (showRequestPermission) {
        this.requestPermissions(requestedPermissions, requestCode);
      } else {
        this.requestPermissions(requestedPermissions, requestCode);
      }
    } else {
      // This call runs before requestAppPermissions returns, so subclasses must handle it during
      // the request as well as later from the result callback.
      this.onPermissionsGranted(requestCode);
    }

  }

  public abstract void onPermissionsGranted(int requestCode);

  public abstract void onPermissionsDenied(int requestCode);
}
