package com.dalmenia.betdroid_lib;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon font's glyphs by their theme names. A name the table lacks gives an empty text.
 */
public class FontIcons {

    private final Map<String, String> mIcons = new HashMap<>();

    public FontIcons() {
        mIcons.put("icon-theme-delete-i", "\u232b");
    }

    public String getIcon(String name) {
        String icon = mIcons.get(name);
        return icon == null ? "" : icon;
    }
}
