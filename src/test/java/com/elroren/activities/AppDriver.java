/*
 * Acts as a JUnit rule that, for each test, creates a temporary folder and a NewsSiteServer rooted
 * at it, then stops the server and deletes the folder afterwards. Tests call serve to put files in
 * that folder under their URL's host and path. The static helpers run the main looper while
 * background work finishes, start the activity that the last one asked for, and find the page
 * currently shown.
 */
package com.elroren.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elroren.fragments.NewsFeedListViewFragment;
import com.elroren.util.UIUtils;

import newssite.NewsSiteServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Does the device's part for the tests and LaunchApp: serves the news sites from a folder that a
 * test writes, runs the main looper while background work goes on, and starts the activities that
 * the app asks for.
 */
public class AppDriver extends ExternalResource {

    /**
     * Two items that the tests check against. The first has an escaped ampersand and quotes in its
     * title, a CDATA description holding a link and a script, and a PNG enclosure. The second has
     * no enclosure, and its description is escaped markup.
     */
    public static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Paper</title>"
            + "<item><title>Rain &amp; \"wind\"</title><link>http://paper.test/city/articleshow/41.cms</link>"
            + "<description><![CDATA[<p>Heavy <a href=\"http://paper.test/rain\">rain</a></p><script>steal()</script>]]></description>"
            + "<pubDate>Sat, 12 Dec 2026 09:30:00 +0530</pubDate><enclosure url=\"http://paper.test/photo/41.png\" type=\"image/png\"/></item>"
            + "<item><title>Second story</title><link>http://paper.test/india/articleshow/42.cms</link>"
            + "<description>&lt;p&gt;More news&lt;/p&gt;</description><pubDate>Fri, 11 Dec 2026 19:00:00 +0530</pubDate></item>"
            + "</channel></rss>";

    private final TemporaryFolder folder = new TemporaryFolder();
    private NewsSiteServer site;

    @Override
    protected void before() throws Throwable {
        folder.create();
        site = new NewsSiteServer(folder.getRoot());
        // This runs before the test body, so every feed or image a test serves is reachable from
        // its first request.
        site.useAsProxy();
    }

    @Override
    protected void after() {
        // The server is stopped before its folder is deleted.
        site.stop();
        folder.delete();
    }

    void serve(String url, byte[] content) throws Exception {
        URI uri = URI.create(url);
        // The file path is the host followed by the URL path. For example, host h with path
        // /p/x.png is stored at h/p/x.png under the folder root, and any query string is dropped.
        File file = new File(folder.getRoot(), uri.getHost() + uri.getPath());
        // Creates the nested host and path directories, which a first write to that location
        // needs.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** Serves FEED as the first paper's feed. */
    void serveFeed() throws Exception {
        serve(UIUtils.getFeedLinks(RuntimeEnvironment.getApplication())[0], FEED.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] png(int color) {
        // A 4×4 bitmap filled with one colour. PNG is lossless at any quality, so a test can read
        // the exact colour back from pixel (0,0).
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // This gives up after 200 passes of 50 ms, about 10 seconds. Each pass idles the main
        // looper first, so that callbacks posted from background threads run before the condition
        // is checked. On a timeout the method returns false instead of throwing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static boolean showsPlaceholder(ImageView thumb) {
        Drawable placeholder = thumb.getResources().getDrawable(R.drawable.thumb_placeholder);
        // Each getDrawable call returns a new Drawable object, so the two are compared by their
        // shared constant state, not by identity.
        return thumb.getDrawable().getConstantState().equals(placeholder.getConstantState());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) throws Exception {
        // This takes the intent of the next activity that Robolectric recorded as started. If none
        // was started it is null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and becoming visible, so its views
        // exist when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The feed list on the tabs screen's current page, once its download has ended. */
    static NewsFeedListViewFragment shownList(final ScrollableTabsActivity tabs) throws Exception {
        final NewsFeedListViewFragment[] shown = new NewsFeedListViewFragment[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                    // The visible hint marks the pager's current page, and a non-null list adapter
                    // means that the page's load has ended. Every fragment in the tabs' manager is
                    // cast to the feed-list type. If none qualifies before waitUntil times out,
                    // the method returns null.
                    if (fragment.getUserVisibleHint() && ((NewsFeedListViewFragment) fragment).getListAdapter() != null) {
                        shown[0] = (NewsFeedListViewFragment) fragment;
                    }
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }

    /** The WebView of the detail pager's current page. */
    static WebView shownPage(ViewPager pages) {
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
        // The page's fragment must already have its view created, or getView is null.
        return (WebView) page.getView().findViewById(R.id.desc);
    }
}
