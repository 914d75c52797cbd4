/*
 * Checks the detail screen that a tap on a feed row opens. The tests cover which item and paper it
 * shows, the cleaned HTML it loads into the WebView, what the share action sends after a swipe,
 * and that back and up close it. Every test first serves AppDriver.FEED as the first paper's feed
 * and goes through the tabs screen.
 */
package com.elroren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elroren.util.UIUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailViewPageActivityTest {

    /**
     * The rule gives each test its own served folder, so a feed served in one test is not seen by
     * another.
     */
    @Rule
    public AppDriver app = new AppDriver();

    /** Taps row `position` of the first paper's list and starts the screen that it asks for. */
    private NewsDetailViewPageActivity open(int position) throws Exception {
        // The feed is served before the tabs screen is built, so the first page's download finds
        // it.
        app.serveFeed();
        ScrollableTabsActivity tabs = Robolectric.buildActivity(ScrollableTabsActivity.class).setup().get();
        ListView list = AppDriver.shownList(tabs).getListView();
        // No row view is passed; the position and the id both carry the row index.
        list.performItemClick(null, position, position);
        return AppDriver.startNext(tabs);
    }

    private ViewPager pager(NewsDetailViewPageActivity detail) {
        return (ViewPager) detail.findViewById(R.id.pager);
    }

    @Test
    public void tappingARowOpensItsItemUnderThePapersHeader() throws Exception {
        NewsDetailViewPageActivity detail = open(1);

        // The intent carries the paper index and the tapped position, and the pager opens at that
        // position.
        assertEquals(0, detail.getIntent().getIntExtra("feedIndex", -1));
        assertEquals(1, detail.getIntent().getIntExtra("pos", -1));
        assertEquals("Maharashtra Times", detail.getSupportActionBar().getTitle());
        assertEquals(1, pager(detail).getCurrentItem());
    }

    @Test
    public void pageShowsTheItemAsCleanedHtml() throws Exception {
        NewsDetailViewPageActivity detail = open(0);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(AppDriver.shownPage(pager(detail))).getLastLoadDataWithBaseURL();

        assertEquals("https://www.divyabhaskar.co.in/", page.baseUrl);
        // The font size is the one UIUtils computes for this activity.
        assertTrue(page.data, page.data.contains("font-size:" + UIUtils.getWebViewFontSizeInPt(detail) + "pt;"));
        // The parser decoded the title's entities, and the page escapes them again as HTML.
        assertTrue(page.data, page.data.contains("<h3>Rain &amp; &quot;wind&quot;</h3>"));
        // The enclosure URL is shown as a full-width image.
        assertTrue(page.data, page.data.contains("<img id=\"resizeImage\" src=\"http://paper.test/photo/41.png\" width=\"100%\" />"));
        assertTrue(page.data, page.data.contains("<a href=\"http://paper.test/rain\">rain</a>"));
        // The link in the CDATA description survives, but the script element is removed entirely.
        assertFalse(page.data, page.data.contains("script"));
    }

    @Test
    public void shareSendsTheItemSwipedTo() throws Exception {
        NewsDetailViewPageActivity detail = open(0);
        pager(detail).setCurrentItem(1);
        // Idling lets the pager settle on item 1 before the menu is clicked, so the share picks up
        // the swiped-to item.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(detail).clickMenuItem(R.id.share_option);

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the title, then a newline, a space and a newline, then the description with
        // its escaped markup reduced to plain text.
        assertEquals("Second story\n \nMore news", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAndUpLeaveTheScreen() throws Exception {
        NewsDetailViewPageActivity detail = open(0);
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        // A fresh screen is needed because the first one is already finishing. Serving the feed
        // again rewrites the same file.
        detail = open(0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
