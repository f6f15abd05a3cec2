/*
 * Shows one web page, whose address is the privacy_link string resource, in the layout's WebView
 * as soon as the activity is created.
 */
package move.files.to.sd.card.storage.analyse.ads;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import move.files.to.sd.card.storage.analyse.R;

/**
 * The privacy page.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
