/*
 * Shows one news item as a styled HTML page inside a WebView, with a banner ad above it. onCreate
 * reads the shared item list from the DataHolder singleton and the item index from the "pos"
 * argument. onCreateView builds an HTML document from the two prefix constants, the item's title,
 * image and cleaned description, and the suffix. It then loads that document into the WebView
 * against a fixed base URL.
 */
package com.elroren.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elroren.images.ImageLoader;
import com.elroren.util.UIUtils;
import com.elroren.vo.DataHolder;
import com.elroren.xmlpullparser.NewsIteam;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class NewsDetailViewActivity extends android.support.v4.app.Fragment {

    ArrayList<NewsIteam> rssItems;
    private int fPos;
    ImageLoader imageLoader;
    WebView desc;
    LinearLayout linlaHeaderProgress;
    private int feedIndex;
    String htmlPrefix;
    /**
     * The first prefix part stops mid-rule at the literal token FONT-SIZE, which onCreateView
     * replaces with a number. The CSS rule continues in HTML_PREFIX_PART_TWO, so the two parts
     * must be appended in this order.
     */
    public static final String HTML_PREFIX_PART_ONE = "<html><head>  <style type=\"text/css\">body,html { font-family: MyCustomFont;" +
            "  src: url(\"file:///android_asset/fonts/Roboto-Regular.ttf\");  " +
            "font-size:FONT-SIZEpt";
    public static final String HTML_PREFIX_PART_TWO = "; " +
            "text-align: left;" +
            "vertical-align:middle;" +
            "line-height: normal; " +
            "margin: 10;" +
            "padding: 20;" +
            "width: 100%;" +
            "height: 100%;" +
            "}" +
            "html {" +
            "display: table;" +
            "vertical-align: middle;" +
            "text-align: center;" +
            "}" +
            "body {" +
            "display: table-cell;" +
            "vertical-align: middle;" +
            "text-align: left;" +
            "} " +
            "</style></head><body>";
    public static final String HTML_SUFFIX = "</body></html>";
    StringBuffer htmlContent;
    String imageTag = "";

    String WhatupMesaage = "<a target=\"_blank\" data-link=\"whatsapp\" class=\"news-on-whatsApp\" href=\"https://widget.whatsbroadcast.com/widget_more/YOUR_WIDGET_ID/?show=walink&amp;text=\">" +
            "<span class=\"tbl\"><span class=\"tbl_row\"><span class=\"tbl_col txt\">\u09a6\u09bf\u09a8\u09c7\u09b0 \u09b8\u09c7\u09b0\u09be \u0996\u09ac\u09b0 \u098f\u09ac\u09be\u09b0 \u09b9\u09cb\u09df\u09be\u099f\u09b8\u0985\u09cd\u09af\u09be\u09aa\u09c7</span>" +
            "<span class=\"tbl_col logo\"><b>\u09b8\u09be\u09ac\u09b8\u0995\u09cd\u09b0\u09be\u0987\u09ac</b></span></span></span></a>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the index travels in the arguments and the list comes from the singleton, so the
        // list must be stored there before this fragment is created; the pager adapter does this
        // in getItem.
        rssItems = DataHolder.getInstance().getData();

        // getArguments() is null for a fragment created without a Bundle, which would throw here;
        // a missing "pos" key reads as 0.
        fPos = getArguments().getInt("pos");

        imageLoader = new ImageLoader(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.news_detail_view, container, false);

        AdView adView = view.findViewById(R.id.adDetailView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // fPos must be a valid index into rssItems, or get throws IndexOutOfBoundsException.
        String imgUrl = rssItems.get(fPos).getImageLink();

        System.out.println("print Image URL "+ imgUrl);

        // String.valueOf turns a null link into the text "null" instead of throwing, and
        // htmlEncode escapes quotes and angle brackets so the URL stays inside the src attribute;
        // width 100% scales the image to the page width.
        String imageWithSize = "<img id=\"resizeImage\" " + "src=\"" + TextUtils.htmlEncode(String.valueOf(imgUrl)) + "\" width=\"" + "100%" + "\" " + "/>";

        System.out.println("Image " + rssItems.get(fPos).getImageLink());

        // replaceAll takes a regex, but FONT-SIZE has no special characters and matches literally;
        // if the helper returns 14, the rule becomes font-size:14pt.
        String htmlPrefix = HTML_PREFIX_PART_ONE.replaceAll("FONT-SIZE", String.valueOf(UIUtils.getWebViewFontSizeInPt(getActivity())));

        // The title is escaped, so any markup in it shows as plain text. The description goes
        // through Jsoup.clean with the relaxed whitelist, which keeps common formatting tags,
        // drops scripts and resolves relative links against the given base URL.
        StringBuffer htmlContent = new StringBuffer().append(htmlPrefix).append(HTML_PREFIX_PART_TWO)
                .append("<p><h3>" + TextUtils.htmlEncode(String.valueOf(rssItems.get(fPos).getTitle())) + "</h3></p>")
                .append("<p>" + imageWithSize + "</p>")
                .append("<p>" + Jsoup.clean(String.valueOf(rssItems.get(fPos).getDescription()), "https://www.divyabhaskar.co.in/", Whitelist.relaxed()) + "</p>")
                .append(HTML_SUFFIX);

        WebView desc = view.findViewById(R.id.desc);

        // Wide viewport, overview mode and an initial scale of 1 percent together make the page
        // open zoomed out to fit its content width.
        desc.getSettings().setLoadWithOverviewMode(true);
        desc.getSettings().setUseWideViewPort(true);
        desc.setInitialScale(1);

        desc.getSettings().setJavaScriptEnabled(true);

        desc.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        desc.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        desc.setScrollbarFadingEnabled(false);
        // Cached resources such as the image are used even when stale, and the network is hit only
        // on a cache miss.
        desc.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        desc.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; WOW64) " +
                "AppleWebKit/537.31 (KHTML, like Gecko) Chrome/20 " +
                "Safari/537.31");


        // The base URL matches the one given to Jsoup.clean, so relative links in the cleaned
        // description resolve the same way; UTF-8 matches the unescaped description text.
        desc.loadDataWithBaseURL("https://www.divyabhaskar.co.in/", htmlContent.toString(), "text/html", "UTF-8", null);


        return view;
    }

}
