/*
 * Builds three modal dialogs from layouts: a message with one button, a message with two buttons,
 * and a fixed location-permission prompt. Each dialog has no title and cannot be closed by the
 * back key or an outside touch. Each has a transparent window background, so only the layout's own
 * shape is drawn. Every button dismisses its dialog before calling the matching OnActionResult
 * method.
 */
package com.solrenia.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.driver.R;

public class CustomActionWindow {

    /**
     * The context must be able to host a window, such as an Activity; this dialog only ever calls
     * onClickYes.
     */
    public static void showSingleButtonWindow(Context context, String strMessage, String strYes, final OnActionResult actionResult) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_single_button_alert);
        // With cancel turned off, the user can close the dialog only through its button, which
        // also runs the callback.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout yes_layout = dialog.findViewById(R.id.relativeYes);


        TextView txt_message = dialog.findViewById(R.id.txtMessage);
        TextView txt_yes = dialog.findViewById(R.id.txtYes);


        txt_message.setText(strMessage);
        txt_yes.setText(strYes);


        yes_layout.setOnClickListener(view -> {
            dialog.dismiss();
            actionResult.onClickYes();
        });


        dialog.show();
    }

    /**
     * The yes and no buttons call onClickYes and onClickNo respectively, after dismissing the
     * dialog.
     */
    public static void showDoubleButtonWindow(Context context, String strMessage, String strYes, String strNo, final OnActionResult actionResult) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_double_button_alert);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout yes_layout = dialog.findViewById(R.id.relativeYes);
        RelativeLayout no_layout = dialog.findViewById(R.id.relativeNo);

        TextView txt_message = dialog.findViewById(R.id.txtMessage);
        TextView txt_yes = dialog.findViewById(R.id.txtYes);
        TextView txt_no = dialog.findViewById(R.id.txtNo);

        txt_message.setText(strMessage);
        txt_yes.setText(strYes);
        txt_no.setText(strNo);

        yes_layout.setOnClickListener(view -> {
            dialog.dismiss();
            actionResult.onClickYes();
        });

        no_layout.setOnClickListener(view -> {
            dialog.dismiss();
            actionResult.onClickNo();
        });

        dialog.show();
    }

    /**
     * Shows the texts built into the location-permission layout; the caller sets none of them.
     */
    public static void showLocationPermission(Context context, final OnActionResult actionResult) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_location_permission);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout yes_layout = dialog.findViewById(R.id.relativeYes);
        RelativeLayout no_layout = dialog.findViewById(R.id.relativeNo);

        yes_layout.setOnClickListener(view -> {
            dialog.dismiss();
            actionResult.onClickYes();
        });

        no_layout.setOnClickListener(view -> {
            dialog.dismiss();
            actionResult.onClickNo();
        });

        dialog.show();
    }

    /**
     * Callers must implement both methods, even for the single-button dialog.
     */
    public interface OnActionResult {
        void onClickYes();
        void onClickNo();
    }
}
