package com.dalmenia.betdroid_lib.login;

/**
 * What a login hands to its listeners.
 */
public class AuthorizeData {
}
