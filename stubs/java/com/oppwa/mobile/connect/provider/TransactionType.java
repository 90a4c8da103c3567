// Stand-in for the oppwa payment SDK's TransactionType: paid at once (SYNC) or after a redirect (ASYNC).
package com.oppwa.mobile.connect.provider;

public enum TransactionType {
    SYNC, ASYNC
}
