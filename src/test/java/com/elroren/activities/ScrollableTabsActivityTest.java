/*
 * Checks the tabs screen and the feed list on its first page. The tests cover page titles, rows
 * built from a served feed, the cache that download writes, a thumbnail loaded from a served PNG,
 * and the fallback to a cached list. The fallback is shown with a toast when the device is offline
 * or when the download fails.
 */
package com.elroren.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroren.util.UIUtils;
import com.elroren.xmlpullparser.NewsIteam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The tabs screen and the feed list that it shows on each page. */
@RunWith(RobolectricTestRunner.class)
public class ScrollableTabsActivityTest {

    /**
     * The rule gives each test its own served folder and server.
     */
    @Rule
    public AppDriver app = new AppDriver();

    private final Context context = RuntimeEnvironment.getApplication();

    private ListView shownList() throws Exception {
        // Each call builds a new tabs activity and waits for its current page's list to finish
        // loading.
        return AppDriver.shownList(Robolectric.buildActivity(ScrollableTabsActivity.class).setup().get()).getListView();
    }

    private View row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so any position can be
        // checked even if the ListView has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Writes a one-item list to the cache for paper 0, then expects the list to show only that
     * item along with the given toast.
     */
    private void assertCachedListShownWithToast(String toast) throws Exception {
        ArrayList<NewsIteam> cached = new ArrayList<>();
        cached.add(new NewsIteam("Cached story", "", "Thu, 10 Dec 2026", "", "7"));
        UIUtils.setNewsObjectwithTopic(context, 0, cached);

        ListView list = shownList();

        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cached story", ((TextView) row(list, 0).findViewById(R.id.list_title)).getText().toString());
    }

    @Test
    public void showsOnePagePerPaperTitledWithItsHeader() {
        ScrollableTabsActivity tabs = Robolectric.buildActivity(ScrollableTabsActivity.class).setup().get();
        PagerAdapter pages = ((ViewPager) tabs.findViewById(R.id.pager)).getAdapter();
        String[] titles = new String[pages.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pages.getPageTitle(i).toString();
        }
        // The titles must equal the headers in the same order.
        assertArrayEquals(UIUtils.getPaperHeaders(context), titles);
    }

    @Test
    public void listsTheFeedsItemsAndStoresThemInTheCache() throws Exception {
        app.serveFeed();
        ListView list = shownList();

        // The count is two, one row per item in FEED.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 1);
        assertEquals("Second story", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        // The date view shows the item's pubDate string unchanged.
        assertEquals("Fri, 11 Dec 2026 19:00:00 +0530", ((TextView) row.findViewById(R.id.date)).getText().toString());
        // The download also wrote the parsed list to the cache, with the title's entities decoded.
        assertEquals("Rain & \"wind\"", ((NewsIteam) UIUtils.getNewsObjectfromIndex(context, 0).get(0)).getTitle());
    }

    @Test
    public void showsTheServedThumbnail() throws Exception {
        app.serveFeed();
        // The PNG is served at the first item's enclosure URL, so row 0's thumbnail loads it.
        app.serve("http://paper.test/photo/41.png", AppDriver.png(Color.RED));
        final ImageView thumb = (ImageView) row(shownList(), 0).findViewById(R.id.thumb);

        assertTrue(AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppDriver.showsPlaceholder(thumb);
            }
        }));
        // The pixel must be the exact served colour, which shows the downloaded bitmap replaced
        // the placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void offlineShowsTheCachedList() throws Exception {
        app.serveFeed();
        // With no active network the list takes the offline path, even though the feed is being
        // served.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertCachedListShownWithToast("You are in off-line mode");
    }

    @Test
    public void failedDownloadShowsTheCachedList() throws Exception {
        // Nothing is served here, so the download fails and the cached list is shown instead.
        assertCachedListShownWithToast("Latest news are not available at the moment");
    }
}
