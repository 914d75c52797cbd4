package com.elroren.vo;

import com.elroren.xmlpullparser.NewsIteam;

import java.util.ArrayList;

/**
 * Process-wide holder of the news list that the list screen hands to the detail screens.
 */
public class DataHolder {

    /**
     * Created eagerly when the class loads.
     */
    private static final DataHolder instance = new DataHolder();

    /**
     * Null until setData. The list is stored as given, so both sides share one list.
     */
    private ArrayList<NewsIteam> data;

    public static DataHolder getInstance() {
        return instance;
    }

    public ArrayList<NewsIteam> getData() {
        return data;
    }

    public void setData(ArrayList<NewsIteam> data) {
        this.data = data;
    }
}
