package com.lanrivio.streetgamer.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.fragment.RewardChargeFragment;
import com.lanrivio.streetgamer.ui.fragment.RewardExchangeFragment;

/**
 * The candy (reward) shop: four tabs, the charge station (RewardChargeFragment) and the candy
 * history, exchange shop and my purchases pages (RewardExchangeFragment). EXTRA_VALUE_TAB names
 * the tab to open ("charge", "history", "shop", "buys"; empty or unknown for the first).
 */
public class RewardBasketActivity extends BaseActivity {

    private static final String[] TAB_NAMES = {"charge", "history", "shop", "buys"};
    private static final int[] TAB_TITLES = {
            R.string.tab_reward_charge,
            R.string.tab_reward_history,
            R.string.tab_reward_shop,
            R.string.tab_reward_buys
    };

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_basket);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        restoreActionBar(getString(R.string.menu_reward_basket));

        mViewPager = findViewById(R.id.activity_reward_basket_viewpager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return RewardExchangeFragment.newInstance(RewardExchangeFragment.TYPE.HISTORY);
                    case 2:
                        return RewardExchangeFragment.newInstance(RewardExchangeFragment.TYPE.SHOP);
                    case 3:
                        return RewardExchangeFragment.newInstance(RewardExchangeFragment.TYPE.BUYS);
                    default:
                        return RewardChargeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_NAMES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });

        TabLayout tabLayout = findViewById(R.id.activity_reward_basket_tabs);
        tabLayout.setupWithViewPager(mViewPager);

        String tab = getIntent().getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB");
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (TAB_NAMES[i].equals(tab)) {
                selectPage(i);
            }
        }
    }

    /**
     * Shows tab page (0 charge, 1 history, 2 exchange shop, 3 my purchases).
     */
    public void selectPage(int page) {
        mViewPager.setCurrentItem(page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
