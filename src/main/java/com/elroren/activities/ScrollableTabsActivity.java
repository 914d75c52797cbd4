/*
 * Shows a pager with one page per paper header. The headers are read from UIUtils when the
 * activity is created, and the inner adapter takes its page count and tab titles from that array.
 * Each page is built as a feed-list fragment that is given the page's position.
 */
package com.elroren.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elroren.fragments.NewsFeedListViewFragment;
import com.elroren.util.UIUtils;

/**
 * The tabs screen: one page per paper, each showing that paper's feed list.
 */
public class ScrollableTabsActivity extends AppCompatActivity {

    String[] newsPaperHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_tabs);

        setSupportActionBar(findViewById(R.id.toolbar));

        // This must be set before setAdapter below, because the adapter's getCount and
        // getPageTitle read this array as soon as the pager lays out.
        newsPaperHeaders = UIUtils.getPaperHeaders(getApplicationContext());

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PapersAdapter(getSupportFragmentManager()));
    }

    /**
     * Being an inner class, the adapter reads the activity's header array directly.
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of those it drops.
     */
    public class PapersAdapter extends FragmentStatePagerAdapter {

        public PapersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return newsPaperHeaders.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is the only thing the page's fragment is given, so page i and header i
            // stay matched only while both come from the same order.
            return NewsFeedListViewFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return newsPaperHeaders[position];
        }
    }
}
