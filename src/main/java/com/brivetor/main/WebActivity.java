package com.brivetor.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page at the extra URL under the title from the extra TITLE.
 */
public class WebActivity extends Activity {
    /**
     * Both extras are read once, at creation. A missing TITLE extra leaves the title empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        TextView title = findViewById(R.id.tv_web_title);
        title.setText(getIntent().getStringExtra("TITLE"));
        WebView webView = findViewById(R.id.wv_web);
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
