package com.dalmenia.betdroid_lib.login;

/**
 * The POS API session of the logged-in user. MINIMAL (geo branch): a type only; the full class
 * comes with the login work.
 */
public class PosSession {
}
