package com.solrenia.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solrenia.driver.R;
import com.solrenia.driver.peachpayment.PeachPaymentBaseActivity;

/**
 * Shows the provider's page for an asynchronous card payment ("url" extra). When the page
 * redirects to the shopper result URL (scheme R.string.payment_schema), it finishes with
 * RESULT_OK and "checkout_id": the redirect's resourcePath, else its id. Back cancels.
 */
public class WebViewPaymentActivity extends PeachPaymentBaseActivity {

    ImageView imgAppBack;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        activity = WebViewPaymentActivity.this;

        imgAppBack = findViewById(R.id.imgAppBack);
        webView = findViewById(R.id.webView);
        imgAppBack.setOnClickListener(v -> finish());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onRedirect(url);
            }
        });

        String strUrl = getIntent().getStringExtra("url");
        if (strUrl != null)
            webView.loadUrl(strUrl);
    }

    /**
     * Returns true (the page is not loaded) for the shopper result URL, which ends this screen.
     */
    public boolean onRedirect(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!hasCallbackScheme(intent))
            return false;
        Uri uri = intent.getData();
        String checkoutId = uri.isHierarchical() ? uri.getQueryParameter("resourcePath") : null;
        if (checkoutId == null && uri.isHierarchical())
            checkoutId = uri.getQueryParameter("id");
        if (checkoutId != null) {
            setResult(RESULT_OK, new Intent().putExtra("checkout_id", checkoutId));
        }
        finish();
        return true;
    }
}
