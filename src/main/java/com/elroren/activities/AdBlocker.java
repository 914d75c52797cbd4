/*
 * Reads the ad host list that ships in the app's assets into a static set, one trimmed entry per
 * line. The reading happens on a new background thread that each call to init starts, so the set
 * fills some time after init returns.
 */
package com.elroren.activities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the ad hosts that the app ships in assets, read once off the UI thread.
 */
public class AdBlocker {

    private static final String AD_HOSTS_FILE = "ad_hosts.txt";
    /**
     * Wrapped with synchronizedSet so that adds from the loader thread are serialized with any
     * access made from other threads. Being a set, repeated lines, or a second init call, leave
     * one entry per host.
     */
    private static final Set<String> AD_HOSTS = Collections.synchronizedSet(new HashSet<String>());

    public static void init(final Context context) {
        // The application context is held instead of the caller's, so the background thread does
        // not keep an activity alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(appContext.getAssets().open(AD_HOSTS_FILE)));
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        // Trimming makes a host written with surrounding spaces the same entry as
                        // the bare host, and a blank line adds the empty string.
                        AD_HOSTS.add(line.trim());
                    }
                    reader.close();
                } catch (IOException e) {
                    // A missing or unreadable asset only prints the stack trace, and the set keeps
                    // whatever lines were read before the failure.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
