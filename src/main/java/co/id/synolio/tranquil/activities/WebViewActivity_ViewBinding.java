package co.id.synolio.tranquil.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import r1.c_2;

/**
 * Assigns the views of a WebViewActivity by id. The bound fields are package-private so this class
 * can set them.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
    public WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.webView = c_2.c(source, R.id.web_view, "field 'webView'", WebView.class);
        target.progressBar = c_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }
}
