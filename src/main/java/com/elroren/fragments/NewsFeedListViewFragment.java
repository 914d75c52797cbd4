/*
 * Shows one RSS feed as a scrollable list with a banner ad, picking the feed by the index passed
 * in its arguments. Once the activity exists, it resolves the feed URL from a string-array
 * resource and starts a background task that downloads and parses the feed into rssItems. On
 * completion the task writes that list to the shared cache file through UIUtils and attaches the
 * adapter. When the network or parsing fails, a toast is shown and rssItems is replaced from the
 * cached map for the same index. The adapter and the click handler both read rssItems directly, so
 * whatever list the task or the fallback left there is what gets drawn and passed on to the detail
 * screen.
 */
package com.elroren.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elroren.activities.NewsDetailViewPageActivity;
import com.elroren.activities.R;
import com.elroren.images.ImageLoader;
import com.elroren.util.UIUtils;
import com.elroren.vo.DataHolder;
import com.elroren.xmlpullparser.NewsIteam;
import com.elroren.xmlpullparser.RssParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsFeedListViewFragment extends ListFragment implements AdapterView.OnItemClickListener {


    /**
     * Reads rssItems of the enclosing fragment directly and is attached to the list only in
     * onPostExecute.
     */
    CustomListAdapter adapter;
    /**
     * Position of this page's feed in the array from UIUtils.getFeedLinks, and also the key of its
     * entry in the cached map.
     */
    int feedIndex;
    LinearLayout linlaHeaderProgress;
    Context context;
    /**
     * Filled from the cache file by showErrorAndLoadCachedFeed on its first fallback and stays
     * null until then.
     */
    HashMap<Integer, ArrayList<NewsIteam>> newsFeedsHashMap;
    ArrayList<NewsIteam> rssItems;

    String[] feedLinks;
    String feedLink;

    /**
     * Stores pageNo under "feedindex" in the arguments, which survive fragment re-creation;
     * onCreateView reads it back.
     */
    public static NewsFeedListViewFragment newInstance(int pageNo) {
        NewsFeedListViewFragment fragment = new NewsFeedListViewFragment();
        Bundle args = new Bundle();
        args.putInt("feedindex", pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; a Bundle lacking the key gives 0, the first
        // feed.
        feedIndex = getArguments().getInt("feedindex");
        return inflater.inflate(R.layout.fragment_list_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rssItems = new ArrayList<>();
        // The application context outlives the activity and is the one used later by the task, the
        // cache calls and the toasts.
        context = getActivity().getApplicationContext();
        adapter = new CustomListAdapter(getActivity());
        feedLinks = UIUtils.getFeedLinks(context);
        // feedIndex must be below the length of the feed array, or this throws
        // ArrayIndexOutOfBoundsException.
        feedLink = feedLinks[feedIndex];
        // Must be assigned before the task starts, because onPreExecute makes it visible on this
        // thread.
        linlaHeaderProgress = getView().findViewById(R.id.linlaHeaderProgress);

        AsyncLoadXMLFeed asyncLoadXMLFeed = new AsyncLoadXMLFeed();
        // Runs asynchronously, so the lines below execute before the feed arrives and the list has
        // no adapter until onPostExecute.
        asyncLoadXMLFeed.execute();

        adapter = new CustomListAdapter(getActivity());
        getListView().setOnItemClickListener(this);
        AdView mAdView = getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


    }

    /**
     * Fetches and parses the feed off the UI thread into rssItems; on any failure it falls back to
     * the cached copy for this feedIndex through showErrorAndLoadCachedFeed.
     */
    private class AsyncLoadXMLFeed extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(feedLink);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                // openConnection does not contact the server yet; the request only goes out at
                // getInputStream, so checking connectivity here is still in time.
                if (isOnline()) {
                    try {
                        connection
                                .setRequestProperty("User-Agent",
                                        "Mozilla/5.0 (Windows NT 5.1; rv:19.0) Gecko/20100101 Firefox/19.0");

                        // getInputStream sends the request and throws IOException on a network
                        // failure or an HTTP error status, which lands in the catch below.
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                        RssParser rssParser = new RssParser();
                        // Replaces the list reference on the background thread; onPostExecute
                        // reads it on the UI thread after this method returns.
                        rssItems = rssParser.read(bufferedInputStream);
                    } catch (IOException e) {
                        showErrorAndLoadCachedFeed("FeedsAreNotAvailable");
                        e.printStackTrace();
                    } finally {
                        // Releases the connection whether parsing succeeded or not.
                        connection.disconnect();
                    }
                } else {
                    showErrorAndLoadCachedFeed("InternetIsNotAvailable");
                }
            } catch (Exception e) {
                showErrorAndLoadCachedFeed("FeedsAreNotAvailable");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null list means the parser returned nothing, and the cached list is requested
            // instead.
            if (rssItems != null) {
                // Store Articles lists in Objects
                try {
                    // Writes the fresh list into the cache under feedIndex so a later offline load
                    // can show it.
                    UIUtils.setNewsObjectwithTopic(context, feedIndex, rssItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                linlaHeaderProgress.setVisibility(View.GONE);
                setListAdapter(adapter);
            } else {
                showErrorAndLoadCachedFeed("FeedsAreNotAvailable");
                linlaHeaderProgress.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }


    class CustomListAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        public ImageLoader imageLoader;

        public CustomListAdapter(FragmentActivity activity) {
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());

        }

        @Override
        public int getCount() {
            // Counts whatever list rssItems currently holds; an empty list gives an empty view.
            return rssItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the NewsIteam; onItemClick also indexes rssItems by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows skip inflation; every field is rewritten below so no earlier row's
            // content remains.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.fragment_feed_list_item, parent, false);

            ImageView imageView = convertView.findViewById(R.id.thumb);

            TextView title = convertView.findViewById(R.id.list_title);
            TextView dateTime = convertView.findViewById(R.id.date);

            String imageUrl = rssItems.get(position).getImageLink();
            // Items without an image link fall back to a photo URL built from the article id, e.g.
            // id 123 gives a path ending in msid-123/123.jpg.
            if (imageUrl != null && imageUrl.length() > 0) {
                imageLoader.DisplayImage(imageUrl, imageView);
            } else {
                String articleId = rssItems.get(position).getArticleID();
                imageUrl = "https://eisamay.indiatimes.com/photo/msid-" + articleId + "/" + articleId + ".jpg";
                imageLoader.DisplayImage(imageUrl, imageView);
            }
            title.setText(rssItems.get(position).getTitle());
            // Concatenation with an empty string turns the date into text, showing "null" when it
            // is missing.
            dateTime.setText(rssItems.get(position).getPubDate() + "");

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), NewsDetailViewPageActivity.class);
        // The whole list goes through the DataHolder singleton, while the Intent carries only
        // feedIndex and the clicked position.
        DataHolder.getInstance().setData(rssItems);
        intent.putExtra("feedIndex", feedIndex);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    // Shows a toast for the error and falls back to the cached news of this feed
    public void showErrorAndLoadCachedFeed(final String errorType) {
        // The task may finish after the fragment is detached; with no activity there is nothing to
        // post to, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because doInBackground calls this method and a toast must be
        // shown from a Looper thread.
        getActivity().runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     String toastMessage = "";
                     // Matching uses contains, so the two keys sent by the task pick their
                     // messages and any other string gets the generic text.
                     if (errorType.contains("FeedsAreNotAvailable")) {
                         toastMessage = "Latest news are not available at the moment";
                     } else if (errorType.contains("InternetIsNotAvailable")) {
                         toastMessage = "You are in off-line mode";
                     } else {
                         toastMessage = "Some unexpected error occurred";
                     }
                     Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
                     toast.show();
                     try {
                         // The map is read from the file once and reused by later fallbacks.
                         if (newsFeedsHashMap == null || newsFeedsHashMap.size() == 0)
                             newsFeedsHashMap = (HashMap<Integer, ArrayList<NewsIteam>>) UIUtils.getNewsObjectFromFile(context);
                         // rssItems becomes null when the cached map has no entry for this index.
                         rssItems = newsFeedsHashMap.get(feedIndex);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }
        );

    }

}
