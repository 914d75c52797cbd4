/*
 * Tests UIUtils directly. One test pins the WebView font size for sample combinations of a boolean
 * flag, orientation, width and height. The other checks that the cache file stores a separate list
 * per paper index and that a file with unreadable contents makes the read throw.
 */
package com.elroren.util;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.elroren.xmlpullparser.NewsIteam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UIUtilsTest {

    @Test
    public void webViewFontSizeFollowsScreenSizeOrientationAndResolution() {
        // Each expectation fixes one case, for example with the flag set and landscape, 1280×800
        // gives 20 but 1280×1200 gives 18.
        assertEquals(18, UIUtils.getWebViewFontSizeInPt(true, ORIENTATION_LANDSCAPE, 1280, 1200));
        assertEquals(20, UIUtils.getWebViewFontSizeInPt(true, ORIENTATION_LANDSCAPE, 1280, 800));
        assertEquals(16, UIUtils.getWebViewFontSizeInPt(true, ORIENTATION_LANDSCAPE, 1024, 768));
        assertEquals(30, UIUtils.getWebViewFontSizeInPt(true, ORIENTATION_PORTRAIT, 800, 1280));
        assertEquals(28, UIUtils.getWebViewFontSizeInPt(true, ORIENTATION_PORTRAIT, 1200, 1920));
        assertEquals(40, UIUtils.getWebViewFontSizeInPt(false, ORIENTATION_PORTRAIT, 480, 800));
        assertEquals(28, UIUtils.getWebViewFontSizeInPt(false, ORIENTATION_LANDSCAPE, 800, 480));
    }

    private static ArrayList<NewsIteam> listOf(String title) {
        ArrayList<NewsIteam> items = new ArrayList<>();
        items.add(new NewsIteam(title, "", "", "", "1"));
        return items;
    }

    @Test
    public void cacheFileKeepsEachPapersListAndRejectsACorruptFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is written, reading the cache file gives null rather than throwing.
        assertNull(UIUtils.getNewsObjectFromFile(context));

        UIUtils.setNewsObjectwithTopic(context, 0, listOf("First paper"));
        UIUtils.setNewsObjectwithTopic(context, 1, listOf("Second paper"));
        assertEquals("First paper", ((NewsIteam) UIUtils.getNewsObjectfromIndex(context, 0).get(0)).getTitle());
        assertEquals("Second paper", ((NewsIteam) UIUtils.getNewsObjectfromIndex(context, 1).get(0)).getTitle());
        // An index that was never written gives an empty list, not null.
        assertTrue(UIUtils.getNewsObjectfromIndex(context, 2).isEmpty());

        // Overwrites the cache file in the app's private data directory with bytes that are not a
        // serialized object.
        Files.write(new File(context.getDir("data", Context.MODE_PRIVATE), "testStats.txt").toPath(), "not a list".getBytes());
        try {
            UIUtils.getNewsObjectFromFile(context);
            fail();
        } catch (Exception e) {
            // Reading those bytes as an object stream fails with an IOException, and UIUtils must
            // rethrow it as the cause of the exception it throws.
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
