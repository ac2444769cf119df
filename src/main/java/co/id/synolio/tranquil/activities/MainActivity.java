package co.id.synolio.tranquil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.id.synolio.tranquil.R;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import app.donor.sheet.ArticleListFragment;
import app.donor.sheet.FeedFragment;
import app.donor.sheet.ProfileFragment;

/**
 * Main screen: a bottom navigation over a pager of feed (0), articles (1), rewards (2) and
 * profile (3). The feed's sort and PMI menu sits in the toolbar while the feed tab is shown.
 */
public class MainActivity extends AppCompatActivity implements FeedFragment.OnFragmentInteractionListener,
        ArticleListFragment.OnListFragmentInteractionListener, ProfileFragment.OnFragmentInteractionListener {

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sliding_tab)
    TabLayout slidingTab;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.rewardTab)
    TabLayout rewardTab;
    @BindView(R.id.toolbar_logo)
    ImageView toolbarLogo;
    @BindView(R.id.setting_button)
    ImageView settingButton;
    @BindView(R.id.bottom_navigation)
    public AHBottomNavigation bottomNavigation;
    @BindView(R.id.view_pager)
    AHBottomNavigationViewPager ahViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ahViewPager.setPagingEnabled(false);
        // All four pages stay alive, so the profile tab loads and caches the user with the main screen.
        ahViewPager.setOffscreenPageLimit(3);
        ahViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(),
                FirebaseAuth.getInstance().getCurrentUser().getEmail()));

        bottomNavigation.addItem(new AHBottomNavigationItem("Beranda", R.drawable.ic_calendar));
        bottomNavigation.addItem(new AHBottomNavigationItem("Artikel", R.drawable.ic_info));
        bottomNavigation.addItem(new AHBottomNavigationItem("Reward", R.drawable.ic_medal));
        bottomNavigation.addItem(new AHBottomNavigationItem("Profil", R.drawable.ic_account));
        bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
            ahViewPager.setCurrentItem(position, false);
            rewardTab.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            invalidateOptionsMenu();
            return true;
        });

        settingButton.setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        // Over the Reward page: the catalogue (the page itself) and the user's own vouchers.
        rewardTab.addTab(rewardTab.newTab().setText("Katalog"));
        rewardTab.addTab(rewardTab.newTab().setText("Reward Saya"));
        rewardTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    startActivity(new Intent(MainActivity.this, ListUserRewardActivity.class));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardTab.getTabAt(0).select();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ahViewPager.getCurrentItem() == 0) {
            getMenuInflater().inflate(R.menu.menu_feed, menu);
        }
        return true;
    }

    /**
     * The feed fragment adds no menu of its own, so its items are handed to it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return FeedFragment.instance.onOptionsItemSelected(item);
    }

    public static class MainPagerAdapter extends FragmentPagerAdapter {
        private final String email;

        public MainPagerAdapter(FragmentManager fm, String email) {
            super(fm);
            this.email = email;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FeedFragment.newInstance(email);
                case 1:
                    return new ArticleListFragment();
                case 2:
                    return new app.donor.sheet.RewardFragment();
                default:
                    return ProfileFragment.newInstance(email);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
