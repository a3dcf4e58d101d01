/*
 * Stand-in for the web view engine library com.ivy.bwinwebviewengine: the way back from an observer to the page.
 */
package com.ivy.bwinwebviewengine;

public interface WebContainerCallback {

    void messageToWeb(String message);
}
