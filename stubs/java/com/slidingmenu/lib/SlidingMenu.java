/*
 * Stand-in for the SlidingMenu library's side menu (com.slidingmenu.lib): only its listener types, which the
 * app's header implements. This build has no side menu, so nothing calls them.
 */
package com.slidingmenu.lib;

public class SlidingMenu {

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }
}
