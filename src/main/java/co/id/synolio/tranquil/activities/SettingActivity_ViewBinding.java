package co.id.synolio.tranquil.activities;

import android.view.View;

import butterknife.Unbinder;

import co.id.synolio.tranquil.R;

import r1.b_2;
import r1.c_2;

/**
 * Binds the notification row to openNotificationSetting. The layout must contain a view with the
 * id notification for this lookup.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    public SettingActivity target;

    public View notificationView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        view = c_2.b(source, R.id.notification, "method 'openNotificationSetting'");
        notificationView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.openNotificationSetting();
            }
        });
    }
}
