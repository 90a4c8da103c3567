/*
 * Shows the driver's referral screen. It fills the referral code from the static driver info and
 * the invite title and message from the static app info. One onClick handles three taps: the menu
 * icon asks the host HomeActivity to open its menu, the copy icon puts the code on the clipboard
 * and shows a toast, and the invite row sends a plain-text invitation through ACTION_SEND. The
 * code is read again at each tap, so both static objects must be loaded before this screen is
 * shown.
 */
package com.solrenia.driver.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.core.utils.BaseVars;
import com.solrenia.driver.BaseFragment;
import com.solrenia.driver.R;
import com.solrenia.driver.activity.HomeActivity;
import com.solrenia.driver.utils.Vars;

public class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {
    ImageView imgAppMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        // init needs the inflated view to find its widgets, so it runs before the view is
        // returned.
        init(view);

        return view;
    }

    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        TextView txtCode = view.findViewById(R.id.txtCode);
        TextView txtInviteTitle = view.findViewById(R.id.txtInviteTitle);
        TextView txtInviteMessage = view.findViewById(R.id.txtInviteMessage);
        RelativeLayout relativeInviteFriend = view.findViewById(R.id.relativeInviteFriend);
        ImageView imgCodeCopy = view.findViewById(R.id.imgCodeCopy);

        // Vars.staDriverInfo is read with no null check, so it must already hold the logged-in
        // driver's data.
        txtCode.setText(Vars.staDriverInfo.getReferral_code());
        imgAppMenu.setOnClickListener(this);
        imgCodeCopy.setOnClickListener(this);
        relativeInviteFriend.setOnClickListener(this);
        txtInviteTitle.setText(BaseVars.staAppInfo.getDriver_referral_title());
        txtInviteMessage.setText(BaseVars.staAppInfo.getDriver_referral_message());
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.imgCodeCopy:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // "referral code" is only the clip's label; the copied text is the code itself.
                ClipData clip = ClipData.newPlainText("referral code", Vars.staDriverInfo.getReferral_code());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, activity.getResources().getString(R.string.referral_code_copied), Toast.LENGTH_LONG).show();
                break;
            case R.id.relativeInviteFriend:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The referral code is added at the end of the fixed message text, using its value
                // at the moment of the tap.
                intent.putExtra(Intent.EXTRA_TEXT, "Hey, Please join SampleRide Driver \n\nAndroid: https://play.google.com/store/apps/details?id=com.sampleride.driver\n\niOS: https://apps.apple.com/us/app/id0000000000\n\nUse my referral code " + Vars.staDriverInfo.getReferral_code());
                intent.setType("text/plain");
                startActivity(intent);
                break;
        }
    }

    /**
     * Permission results are ignored here, because this screen requests no permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
