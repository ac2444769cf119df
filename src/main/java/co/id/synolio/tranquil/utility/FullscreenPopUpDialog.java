/*
 * Shows an AlertDialog whose content comes from a layout resource chosen by the caller. It binds
 * the dialog's text view with ButterKnife and closes when the black background view is clicked.
 */
package co.id.synolio.tranquil.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.id.synolio.tranquil.R;

public class FullscreenPopUpDialog extends AlertDialog {

    public int layoutResId;

    @BindView(R.id.tv_content_dialog)
    TextView contentTextView;

    public TextView getContentTextView() {
        return contentTextView;
    }

    public FullscreenPopUpDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    public FullscreenPopUpDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    @OnClick(R.id.blackBackgroundPopUp)
    public void dismissDialogCustom()
    {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife looks up tv_content_dialog
        // and blackBackgroundPopUp inside it. getContentTextView returns null until this has run.
        setContentView(layoutResId);
        ButterKnife.bind(this);
    }
}
