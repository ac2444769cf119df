// Stand-in for AHBottomNavigation (library served only for the pre-AndroidX support library): a bottom bar of tappable items, one of them current.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Each item is a TextView child with the icon above its title; tapping it makes it current. */
    public void addItem(AHBottomNavigationItem item) {
        final int position = items.size();
        items.add(item);

        TextView view = new TextView(getContext());
        view.setText(item.getTitle());
        view.setGravity(Gravity.CENTER);
        Drawable icon = item.getDrawable(getContext());
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon == null ? null : icon.mutate(), null, null);
        view.setOnClickListener(v -> setCurrentItem(position));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateItems();
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /** Makes the item current and, when useCallback is set, reports it to the tab-selected listener. */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateItems();
        if (useCallback && tabSelectedListener != null) {
            // The listener's return value is ignored and the item is already current when it runs;
            // AHBottomNavigation itself asks the listener first and keeps the old item if it
            // returns false.
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateItems();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** Only ALWAYS_SHOW is offered, so every item keeps its title. */
    public void setTitleState(TitleState titleState) {
        // The state is only stored and never read when the items are drawn, unlike
        // AHBottomNavigation, which applies it to how titles are shown.
        this.titleState = titleState;
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            int color = i == currentItem ? accentColor : inactiveColor;
            view.setSelected(i == currentItem);
            view.setTextColor(color);
            for (Drawable drawable : view.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setTint(color);
                }
            }
        }
    }
}
