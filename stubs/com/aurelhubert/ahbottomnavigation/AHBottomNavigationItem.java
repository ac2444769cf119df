// Stand-in for AHBottomNavigation's item (library served only for the pre-AndroidX support library): a title and an icon.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class AHBottomNavigationItem {
    private final String title;
    private final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getDrawable(Context context) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }
}
