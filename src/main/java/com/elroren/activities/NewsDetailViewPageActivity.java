/*
 * Hosts a swipeable pager of detail fragments over the shared news list. It opens at the position
 * from the intent extras and is titled from the paper headers by feed index. A page-change
 * listener keeps currentPostion on the visible page so the share action sends that item. An
 * interstitial ad is requested at creation. Back and the toolbar up button show the ad when it has
 * loaded, and closing the ad finishes the activity; otherwise they leave directly.
 */
package com.elroren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.elroren.util.UIUtils;
import com.elroren.vo.DataHolder;
import com.elroren.xmlpullparser.NewsIteam;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public class NewsDetailViewPageActivity extends AppCompatActivity {

    private ViewPager pager;
    private DescAdapter adapter;
    ArrayList<NewsIteam> rssItems;
    int position;
    private ShareActionProvider shareActionProvider;
    private Toolbar toolbar;

    int currentPostion;
    String[] newsPaperHeaders;
    int feedIndex;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_detailview_pages);

        newsPaperHeaders = UIUtils.getPaperHeaders(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rssItems = DataHolder.getInstance().getData();

        // getExtras() is null when the intent carries no extras, which would throw here; a missing
        // key reads as 0.
        position = getIntent().getExtras().getInt("pos");

        feedIndex = getIntent().getExtras().getInt("feedIndex");

        // feedIndex must be a valid index into newsPaperHeaders, or this throws
        // ArrayIndexOutOfBoundsException.
        getSupportActionBar().setTitle(newsPaperHeaders[feedIndex]);

        adapter = new DescAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // The listener is attached only after the first page is set, so onPageSelected does not
        // fire for it; that is why currentPostion is assigned directly below.
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(myOnPageChangeListener);

        currentPostion = position;


        mInterstitialAd = new InterstitialAd(NewsDetailViewPageActivity.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // onAdClosed calls finish, so closing the ad completes the back or up navigation that
        // triggered it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // The ad is requested once; if it has not loaded by the time the user leaves, navigation
        // skips it.
        requestNewInterstitial();

    }


    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown before leaving; onAdClosed then finishes the activity.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else {

            super.onBackPressed();
            finish();
        }

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Only this callback does work; it keeps the share action on the page the user is
            // viewing.
            currentPostion = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Each page is a fresh detail fragment that receives its index in a Bundle; the state adapter
     * saves and destroys fragments that scroll far off screen.
     */
    public class DescAdapter extends FragmentStatePagerAdapter {

        public DescAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return rssItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The shared list is rewritten before each fragment is built, because the fragment
            // reads its list from DataHolder in onCreate rather than from its arguments.
            DataHolder.getInstance().setData(rssItems);

            NewsDetailViewActivity f = new NewsDetailViewActivity();

            Bundle args = new Bundle();
            args.putInt("pos", position);
            args.putInt("feedIndex", feedIndex);

            f.setArguments(args);
            return f;
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.activity_desc, menu);
        MenuItem shareItem = menu.findItem(R.id.share_option);
        // A new ShareActionProvider is bound to the share item each time the menu is created.
        shareActionProvider = new ShareActionProvider(this);
        MenuItemCompat.setActionProvider(shareItem, shareActionProvider);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a plain-text send intent with the title, a blank line and the description, with its
     * HTML stripped by Jsoup.parse(...).text(). It launches the intent through a chooser and also
     * returns it.
     */
    public Intent shareText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, "Marathi Batmya \n");

        // currentPostion must index rssItems; a null description would make Jsoup.parse throw.
        intent.putExtra(Intent.EXTRA_TEXT, rssItems.get(currentPostion).getTitle() + "\n \n" + Jsoup.parse(rssItems.get(currentPostion).getDescription()).text());

        startActivity(Intent.createChooser(intent, "Choose sharing method"));

        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.share_option) {
            shareText();
        }

        if (menuItem.getItemId() == android.R.id.home) {

            // The up button follows the same ad-then-finish path as onBackPressed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                finish();
            }

        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(menuItem);
    }


}
