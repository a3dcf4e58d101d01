/*
 * Holds only the keys for the native login form's arguments; it has no behaviour.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

/**
 * The native login form's arguments.
 */
public class LoginFragment {
    public static final String USERNAME_EXTRA = "username_extra";
    public static final String HIDE_REGISTER_EXTRA = "hide_register_extra";
    public static final String SOURCE_EXTRA = "source_extra";
    public static final String SSO_EXTRA = "sso_extra";
}
