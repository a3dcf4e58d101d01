package com.dalmenia.betdroid_lib.pos;

/**
 * A market type that a list can show per event, e.g. "Result": {"id":1,"name":"Result"}.
 */
public class MarketTemplate {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
