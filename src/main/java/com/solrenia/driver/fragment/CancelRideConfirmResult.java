/*
 * Handles the answer to the cancel-ride confirmation window: yes asks the fragment to cancel its
 * current ride with the chosen reason, rider and company, while no leaves the ride unchanged.
 */
package com.solrenia.driver.fragment;

import com.solrenia.driver.utils.CustomActionWindow;

class CancelRideConfirmResult
        implements CustomActionWindow.OnActionResult {
    final MapRideFragment fragment;

    CancelRideConfirmResult(MapRideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickYes() {
        // The reason and ride ids are read from the fragment when yes is tapped, not when this
        // callback was created.
        fragment.getRetro_CancelRide(fragment.support.buildAccessToken(fragment.activity), fragment.rideInfo.getId(), fragment.strCancelReason, fragment.rideInfo.getRider_id(), fragment.rideInfo.getCompany_id());
    }

    @Override
    public void onClickNo() {

    }
}
