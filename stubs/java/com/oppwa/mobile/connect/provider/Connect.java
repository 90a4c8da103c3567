// Stand-in for the oppwa payment SDK's Connect: holds the provider mode (test or live servers).
package com.oppwa.mobile.connect.provider;

public final class Connect {

    public enum ProviderMode {
        TEST, LIVE
    }

    private Connect() {
    }
}
