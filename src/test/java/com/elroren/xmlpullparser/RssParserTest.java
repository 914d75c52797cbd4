/*
 * Feeds RssParser the shared sample feed and checks each item's fields in feed order, then checks
 * that a body which is not XML throws.
 */
package com.elroren.xmlpullparser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.elroren.activities.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

    @Test
    public void readsEachItemsFields() throws Exception {
        ArrayList<NewsIteam> items = new RssParser().read(new ByteArrayInputStream(AppDriver.FEED.getBytes(UTF_8)));

        assertEquals(2, items.size());
        NewsIteam first = items.get(0);
        assertEquals("Rain & \"wind\"", first.getTitle());
        // The description keeps its HTML, the script element included, as one string.
        assertEquals("<p>Heavy <a href=\"http://paper.test/rain\">rain</a></p><script>steal()</script>", first.getDescription());
        assertEquals("Sat, 12 Dec 2026 09:30:00 +0530", first.getPubDate());
        assertEquals("http://paper.test/photo/41.png", first.getImageLink());
        assertEquals("41", first.getArticleID());
        NewsIteam second = items.get(1);
        assertEquals("<p>More news</p>", second.getDescription());
        // The second item's image link is the empty string, not null, so callers can test it with
        // isEmpty().
        assertEquals("", second.getImageLink());
        assertEquals("42", second.getArticleID());
    }

    @Test(expected = XmlPullParserException.class)
    public void textThatIsNotXmlThrows() throws Exception {
        // A plain-text body, such as a server's error message, must raise XmlPullParserException
        // rather than return an empty list.
        new RssParser().read(new ByteArrayInputStream("Service unavailable".getBytes(UTF_8)));
    }
}
