// Stand-in for the oppwa payment SDK's ImagesRequest: named by the listener, never sent by this stand-in.
package com.oppwa.mobile.connect.payment;

public class ImagesRequest {

    private ImagesRequest() {
    }
}
