/*
 * Binds nine views of MainActivity's layout to the activity's fields and clears them again on
 * unbind. The constructor looks up each view by ID in the given root view and checks its type. A
 * missing view or a view of the wrong class fails with a message naming the field. unbind nulls
 * the same fields and drops the target, so the views are no longer held through the activity.
 */
package co.id.synolio.tranquil.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.id.synolio.tranquil.R;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * Assigns the fields in declaration order. The first lookup that fails throws, so the fields
   * after it stay unassigned.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.slidingTab = Utils.findRequiredViewAsType(source, R.id.sliding_tab, "field 'slidingTab'", TabLayout.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.rewardTab = Utils.findRequiredViewAsType(source, R.id.rewardTab, "field 'rewardTab'", TabLayout.class);
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
    target.settingButton = Utils.findRequiredViewAsType(source, R.id.setting_button, "field 'settingButton'", ImageView.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.ahViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'ahViewPager'", AHBottomNavigationViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of quietly doing
    // nothing. Call it once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.toolbar = null;
    target.slidingTab = null;
    target.collapsingToolbar = null;
    target.rewardTab = null;
    target.toolbarLogo = null;
    target.settingButton = null;
    target.bottomNavigation = null;
    target.ahViewPager = null;
  }
}
