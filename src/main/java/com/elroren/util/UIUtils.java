/*
 * Static helpers for the news screens: reading feed URLs and headers from string-array resources,
 * choosing a WebView font size from screen size and orientation, and keeping every feed's article
 * list in one serialized file. The cache is a HashMap from feed index to article list, written
 * whole by Java serialization into the app's private "data" directory. setNewsObjectwithTopic
 * loads it through getNewsHashMap, replaces one entry and writes everything back, while the
 * readers deserialize the file again on each call. A missing file reads as null and is replaced by
 * a map of empty lists on the next store.
 */
package com.elroren.util;

import android.content.Context;
import android.content.res.Configuration;

import com.elroren.activities.R;
import com.elroren.xmlpullparser.NewsIteam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class UIUtils {
    public static String DAINIK_BHASKAR = "Dainik Bhaskar";
    public static String MAHARASHTA_TIMES = "Maharashtra Times";
    public static String NAVBHARAT_TIMES = "Navbharat Times";
    public static String LOKSATTA = "Loksatta";
    public static String TIMES_OF_INDIA = "Times of India";
    public static String DANAIK_JAGRAN = "Dainik Jagran";

    public static String[] getPaperHeaders(Context context) {
        return context.getResources().getStringArray(R.array.nb_times_headers);
    }

    /**
     * The position in this array is the feed index used as the key of the cached map.
     */
    public static String[] getFeedLinks(Context context) {
        return context.getResources().getStringArray(R.array.nb_times);
    }

    /**
     * Appends four names in this order without clearing the caller's list, so calling it twice
     * duplicates them.
     */
    public static void setNewspaperNames(ArrayList<String> newspaperlist){
        newspaperlist.add("Maharashtra Times");
        newspaperlist.add("Navbharat Times");
        newspaperlist.add("Loksatta");
        newspaperlist.add("Times of India");
    }

    /**
     * Reads the current metrics and orientation, then defers to the overload, which holds the
     * decision table.
     */
    public static int getWebViewFontSizeInPt(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int orientation = context.getResources().getConfiguration().orientation;
        return getWebViewFontSizeInPt(isScreenLayoutSizeBig(context),
                orientation, width, height);
    }

    /**
     * Big screens in landscape give 16 below width 1280, else 18 when height is at least 1200 and
     * 20 otherwise; big in portrait give 30 below height 1800, else 28; other screens give 40 in
     * portrait and 28 in landscape. E.g. a big landscape 1280×800 screen gives 20.
     */
    public static int getWebViewFontSizeInPt(boolean isBigScreen, int orientation, int width, int height) {
        if (isBigScreen) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (width >= 1280) {
                    if (height >= 1200) {
                        return 18;
                    }
                    return 20;
                }
                return 16;
            } else {
                if (height < 1800) {
                    return 30;
                }
                return 28;
            }
        }
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return 40;
        }
        return 28;
    }

    public static boolean isScreenLayoutSizeBig(Context c) {
        // Both large and xlarge count as big.
        boolean xlarge = ((c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // Masking keeps only the size bits of screenLayout, so other layout flags do not affect
        // either comparison.
        boolean large = ((c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static String getDisplayText(Context context, int id) {
        return context.getResources().getString(id);
    }

    //store all news paper data in one hashmap

    private static final String newsFileName = "testStats.txt";

    /**
     * Returns the stored map, or, when there is no file or it is empty or unreadable, a new map
     * with an empty list for each feed index that is saved right away.
     */
    private static HashMap<Integer, ArrayList<NewsIteam>> getNewsHashMap(Context context) throws Exception {
        HashMap<Integer, ArrayList<NewsIteam>> history = null;
        try {
            // The cast is unchecked; a file holding some other type fails it here and is started
            // over the same way.
            history = (HashMap<Integer, ArrayList<NewsIteam>>) getNewsObjectFromFile(context);
        } catch (Exception e) {
            // A corrupt file is started over here, so that the save below replaces it.
        }
        // An empty map counts like a missing file. E.g. with three feed links it becomes {0:[],
        // 1:[], 2:[]} and is written out before returning.
        if (history == null || history.size() == 0) {
            history = new HashMap<Integer, ArrayList<NewsIteam>>();
            // initialze with empty ArrayLists
            String[] feedLinks = getFeedLinks(context);
            int i = 0;
            while (i < feedLinks.length) {
                history.put(i, new ArrayList<NewsIteam>());
                i++;
            }
            // A write failure throws out of this method and is caught by setNewsObjectwithTopic.
            saveNewsObjectToFile(context, history);
        }
        return history;
    }

    public static void setNewsObjectwithTopic(Context context, int topic, ArrayList<NewsIteam> newsItems) {

        // Storing the article list of a topic.
        HashMap<Integer, ArrayList<NewsIteam>> hashMap = null;
        try {
            hashMap = getNewsHashMap(context);
            // Overwrites any earlier list for this topic; an index outside the initial range is
            // simply added as a new key.
            hashMap.put(topic, newsItems);
            // The whole map is written back, so each call rewrites every feed's articles.
            saveNewsObjectToFile(context, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A feed index with no entry yields a new empty list instead of null.
     */
    public static ArrayList getNewsObjectfromIndex(Context context, int feedIndex) throws Exception {
        HashMap<Integer, ArrayList<NewsIteam>> newsFeedsHashMap = (HashMap<Integer, ArrayList<NewsIteam>>) getNewsObjectFromFile(context);
        ArrayList<NewsIteam> arrayList = newsFeedsHashMap.get(feedIndex);
        if (arrayList == null)
            return new ArrayList();
        else
            return arrayList;
    }

    /**
     * A missing file returns null rather than throwing, while class and I/O errors are wrapped in
     * a plain Exception that keeps the cause.
     */
    public static Object getNewsObjectFromFile(Context context) throws Exception {
        try {
            // getDir creates the private directory when needed, so only the file itself can be
            // absent.
            File file = new File(context.getDir("data", Context.MODE_PRIVATE), newsFileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fis);
                Object history = objectInputStream.readObject();
                objectInputStream.close();
                return history;
            } finally {
                fis.close();
            }
        } catch (ClassNotFoundException e) {
            throw new Exception("ClassNotFoundException not found while reading file " + newsFileName, e);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            throw new Exception("Error while reading " + newsFileName, e);
        }
    }

    public static void saveNewsObjectToFile(Context context, Object data) throws Exception {
        try {
            File file = new File(context.getDir("data", Context.MODE_PRIVATE), newsFileName);
            // FileOutputStream truncates the file anyway, so the previous content is fully
            // replaced by this write.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(data);

                os.flush();
                os.close();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            throw new Exception("File " + newsFileName + " not found", e);
        } catch (IOException e) {
            throw new Exception("Error while reading " + newsFileName, e);
        }
    }
}
