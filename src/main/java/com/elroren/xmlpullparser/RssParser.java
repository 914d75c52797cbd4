/*
 * Turns an RSS stream into a list of items with a single pull-parser pass. Per-item fields are
 * gathered in local variables between an item's start and end tags, and each end tag appends one
 * item. Tags outside items, such as the channel's own title, are skipped because inItem is false
 * there.
 */
package com.elroren.xmlpullparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the items of an RSS feed; input that is not XML throws XmlPullParserException.
 */
public class RssParser {

    // The article ID is the number that ends the item's link, as 12345 in .../articleshow/12345.cms
    private static final Pattern ARTICLE_ID = Pattern.compile("(\\d+)\\D*$");

    /**
     * Returns the items in document order. A feed with no items gives an empty list, not null.
     */
    public ArrayList<NewsIteam> read(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, null);
        // Moves to the root element. This throws if the first content after the prolog is not a
        // start tag.
        parser.nextTag();

        ArrayList<NewsIteam> items = new ArrayList<>();
        String title = null, description = null, pubDate = null, imageLink = null, articleID = null;
        boolean inItem = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for text events. name is only dereferenced after the START_TAG
            // check, or after the END_TAG check in the && below, which short-circuits first.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if (name.equals("item")) {
                    inItem = true;
                    // Fields are reset at each item so that a tag missing from one item is not
                    // carried over from the one before. The image link starts as the empty string
                    // rather than null, so an item without an enclosure has no image link.
                    title = description = pubDate = articleID = null;
                    imageLink = "";
                } else if (inItem && name.equals("title")) {
                    title = parser.nextText().trim();
                } else if (inItem && name.equals("description")) {
                    description = parser.nextText().trim();
                } else if (inItem && name.equals("pubDate")) {
                    pubDate = parser.nextText().trim();
                } else if (inItem && name.equals("enclosure")) {
                    // getAttributeValue returns null when the enclosure has no url attribute, so
                    // such an item ends up with a null image link.
                    imageLink = parser.getAttributeValue(null, "url");
                } else if (inItem && name.equals("link")) {
                    Matcher matcher = ARTICLE_ID.matcher(parser.nextText().trim());
                    // find gives the last run of digits, because only that run is followed by
                    // non-digits up to the end. For example, a link ending in 2026/41.cms gives
                    // 41, and a link with no digit gives the empty string.
                    articleID = matcher.find() ? matcher.group(1) : "";
                }
            } else if (event == XmlPullParser.END_TAG && name.equals("item")) {
                inItem = false;
                // The item is added even if some tags were missing, so a consumer may see null
                // fields.
                items.add(new NewsIteam(title, description, pubDate, imageLink, articleID));
            }
        }
        return items;
    }
}
