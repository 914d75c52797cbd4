/*
 * Runs the app the way a device would and prints what each screen shows, against a NewsSiteServer
 * rooted at the sample-site folder. The splash screen's permission request is granted, the tabs
 * and their titles are printed, and the first list's rows are printed once loaded. It then taps
 * row 1, swipes the detail pager, shares the current item, and presses back. There are no
 * assertions; the output is the result.
 */
package com.elroren.activities;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroren.fragments.NewsFeedListViewFragment;

import newssite.NewsSiteServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as a device would, with the news-site stand-in serving src/test/sample-site, and
 * prints what the screen shows; then taps the second news item, swipes, shares and goes back.
 * Run it with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The relative path is resolved from the working directory, which is the module root when
        // run through Maven.
        NewsSiteServer site = new NewsSiteServer(new File("src/test/sample-site"));
        site.useAsProxy();

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Advances the main looper's clock by three seconds, so the splash screen's delayed work
        // runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The user taps Allow on the storage permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        // The permission is granted before the result callback so that the activity, if it checks
        // again, sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});

        ScrollableTabsActivity tabs = AppDriver.startNext(splash.get());
        System.out.println("Toolbar: " + tabs.getSupportActionBar().getTitle());
        ViewPager tabPager = (ViewPager) tabs.findViewById(R.id.pager);
        for (int i = 0; i < tabPager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + i + ": " + tabPager.getAdapter().getPageTitle(i) + (i == tabPager.getCurrentItem() ? "  (shown)" : ""));
        }

        NewsFeedListViewFragment list = AppDriver.shownList(tabs);
        // This advances the looper clock rather than waiting in real time, so only image downloads
        // that already finished get their posted results shown. The others print as not loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView listView = list.getListView();
        // getChildCount counts only the rows the ListView laid out, not every item in the adapter.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.list_title)).getText()
                    + "  |  " + ((TextView) row.findViewById(R.id.date)).getText()
                    + "  |  thumbnail " + (AppDriver.showsPlaceholder((ImageView) row.findViewById(R.id.thumb)) ? "not loaded" : "loaded"));
        }

        System.out.println("Tap on row 1:");
        // Clicks row 1, which is the second item; its position and id are both 1.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        NewsDetailViewPageActivity detail = AppDriver.startNext(tabs);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.pager);
        System.out.println("  Toolbar: " + detail.getSupportActionBar().getTitle() + "; " + page(pages));

        System.out.println("Swipe to the next page:");
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        // Idling lets the pager create and lay out the page it moved to before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  " + page(pages));

        System.out.println("Share:");
        shadowOf(detail).clickMenuItem(R.id.share_option);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Newlines in the shared text are replaced with spaces so that it prints on one line.
        System.out.println("  " + chooser.getStringExtra(Intent.EXTRA_TITLE) + ": " + shared.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " "));

        System.out.println("Back:");
        detail.onBackPressed();
        System.out.println("  detail screen finished: " + detail.isFinishing());
        // The server here is started by hand rather than by the AppDriver rule, so it is stopped
        // by hand too.
        site.stop();
    }

    private static String page(ViewPager pages) {
        // Jsoup parses the HTML last loaded into the page's WebView, and only the body's text is
        // printed.
        Document html = Jsoup.parse(shadowOf(AppDriver.shownPage(pages)).getLastLoadDataWithBaseURL().data);
        return "page " + pages.getCurrentItem() + ": " + html.body().text();
    }
}
