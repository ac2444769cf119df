/*
 * Hosts a four-page ViewPager of LoginFragment steps with a CirclePageIndicator that is hidden on
 * the last page. Back moves to the previous page and closes the activity only from the first page.
 * Activity results other than cancellations are handed to the fragment attached under the pager's
 * ID, so a step can receive results from activities started through this host. The status bar is
 * drawn white with dark icons.
 */
package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.id.synolio.tranquil.R;

import com.viewpagerindicator.CirclePageIndicator;

import app.donor.sheet.LoginFragment;

public class LoginRegisterActivity extends FragmentActivity implements View.OnClickListener {
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are never forwarded.
        if (resultCode != RESULT_CANCELED) {
            // forward the result to the fragment hosted in the view pager
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Looks the fragment up by the pager's container ID, because the pager adds its pages
            // to that container.
            Fragment frag = fragmentManager.findFragmentById(R.id.viewpager);
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);

        viewPager = findViewById(R.id.viewpager);
        CirclePageIndicator indicator = (CirclePageIndicator)
                findViewById(R.id.indicator);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect. LIGHT_STATUS_BAR switches to dark icons on the white bar, and
        // LAYOUT_FULLSCREEN lets the content extend under the status bar.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this.getApplication(), R.color.white));
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last of the four pages that getCount reports, so the dots are
                // hidden there and shown again when the user moves back.
                if (position == 3) {
                    indicator.setVisibility(View.INVISIBLE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after setAdapter, because the indicator reads its page count from the pager's
        // adapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            // On the first step, close the activity.
            finish();
        } else {
            // Otherwise, select the previous step.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClick(View v) {}

    /**
     * Maps pager positions to LoginFragment steps: 0 to 1, 1 to 2, 2 to 3, and 3 to 7. The other
     * arguments are the same for every page. FragmentPagerAdapter calls getItem only the first
     * time a position needs a fragment and reuses that fragment afterwards.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // This instance is used only to call newInstance. The fragment that newInstance
            // returns is the one given to the pager.
            LoginFragment loginFragment = new LoginFragment();

            switch (position) {
                case 1:
                    return loginFragment.newInstance(2, "not available", null, null, "");
                case 2:
                    return loginFragment.newInstance(3, "not available", null, null, "");
                case 3:
                    return loginFragment.newInstance(7, "not available", null, null, "");
                default:
                    return loginFragment.newInstance(1, "not available", null, null, "");
            }
        }

        @Override
        public int getCount() {
            // Has to agree with the switch cases in getItem and with the position == 3 check in
            // onPageSelected.
            return 4;
        }
    }
}
