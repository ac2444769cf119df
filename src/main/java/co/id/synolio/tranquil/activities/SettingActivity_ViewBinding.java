/*
 * Binds SettingActivity's notification view for ButterKnife. The constructor finds that required
 * view and makes a click on it call openNotificationSetting, and unbind removes the listener.
 * unbind clears the target first, so a second call throws IllegalStateException.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
    public SettingActivity target;

    public View notificationView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.notification, "method 'openNotificationSetting'");
        notificationView = view;
        // The debouncing listener drops a click that arrives too soon after one it has already
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openNotificationSetting();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        notificationView.setOnClickListener(null);
        notificationView = null;
    }
}
