// Stand-in for the app's backend: the non-ride endpoints (master lookups, driver account, driver
// profile, rider signup, cards, payment, image upload, receipt).
package com.solrenia.stub;

import com.google.gson.JsonObject;

final class Core {
    private Core() {
    }

    static void register(Backend b) {
    }

    /** Bumps the driver's profile marker (master/last-updated profile_update). */
    static void touch(Store s, JsonObject d) {
        d.addProperty("updated_at", s.now());
    }

    static byte[] receipt(Backend b, String rideId) {
        return Blobs.pdf(java.util.List.of("Receipt " + rideId));
    }
}
