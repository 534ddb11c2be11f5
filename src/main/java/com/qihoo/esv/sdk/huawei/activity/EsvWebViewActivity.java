package com.qihoo.esv.sdk.huawei.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;

/**
 * Shows a web page (privacy statement, teaching, FAQ) under the given title.
 */
public class EsvWebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * Both extras may be null; the title then shows as empty and no page loads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, EsvWebViewActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_web_view;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.esv_web_view);
        // Links open inside this page, so back can walk the page history.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing title shows as empty because showTitle maps null to an empty string.
        showTitle(intent.getStringExtra("web_title"));
        String url = intent.getStringExtra("web_url");
        // Without a URL the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes back in the page history first and leaves only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
