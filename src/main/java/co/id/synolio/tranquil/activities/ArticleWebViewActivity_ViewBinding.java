/*
 * Binds and releases the three view fields of ArticleWebViewActivity: the constructor looks each
 * one up by id in the source view and stores it on the target, and unbind clears them.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

public class ArticleWebViewActivity_ViewBinding implements Unbinder {

    public ArticleWebViewActivity activity;

    public ArticleWebViewActivity_ViewBinding(ArticleWebViewActivity target, View source) {
        this.activity = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ArticleWebViewActivity target = this.activity;
        this.activity = null;
        target.webView = null;
        target.progressBar = null;
        target.toolbar = null;
    }
    
}
