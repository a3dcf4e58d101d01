package com.dalmenia.betdroid_lib.pos;

/**
 * The logged-in user, as the portal's login gave it.
 */
public class Userdata {
    private final String userName;

    public Userdata(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
