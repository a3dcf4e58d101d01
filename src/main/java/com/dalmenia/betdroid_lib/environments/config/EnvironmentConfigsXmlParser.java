/*
 * Reads environments from an XML resource or a stream into EnvironmentConfigData objects. Both
 * public entry points close their source and share one pull-parser loop. The loop tracks element
 * depth to tell environments, their name and parent, groups and items apart. Item tags are
 * resolved against the shared template, and unknown groups or items are skipped without error.
 */
package com.dalmenia.betdroid_lib.environments.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads environments: {@code <EnvConfigs><EnvConfig><name>N</name><extendsConfig>P</extendsConfig>
 * <Group><item>value</item>...</Group>...</EnvConfig>...</EnvConfigs>}.
 */
public class EnvironmentConfigsXmlParser {

    /**
     * The resource parser is closed even when parsing throws.
     */
    public List<EnvironmentConfigData> parse(Context context, int xmlResId) throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            return parse(parser);
        } finally {
            parser.close();
        }
    }

    /**
     * The stream is closed here, whether parsing succeeds or fails. A null encoding leaves the
     * parser to detect it.
     */
    public List<EnvironmentConfigData> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            return parse(parser);
        } finally {
            in.close();
        }
    }

    private List<EnvironmentConfigData> parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<EnvironmentConfigData> list = new ArrayList<>();
        EnvironmentConfigData data = null;
        ConfigTemplates.ItemsGroup group = null;
        // Depth counts the open elements: 1 for EnvConfigs, 2 for EnvConfig, 3 for name,
        // extendsConfig or a group, and 4 for an item.
        int depth = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                String tag = parser.getName();
                // Each EnvConfig starts a new environment. Later tags fill it until the next
                // EnvConfig replaces it.
                if (depth == 2 && tag.equals("EnvConfig")) {
                    data = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);
                    list.add(data);
                } else if (depth == 3 && data != null) {
                    if (tag.equals("name")) {
                        // nextText leaves the parser on the element's END_TAG, and the loop's
                        // next() steps past it, so the END_TAG branch never sees it and depth must
                        // drop here.
                        data.setName(parser.nextText().trim());
                        depth--;
                    } else if (tag.equals("extendsConfig")) {
                        data.setExtendsConfig(parser.nextText().trim());
                        depth--;
                    } else {
                        // Example: <POS> sets group to PosGroup. An unknown tag leaves group null,
                        // so its children at depth 4 are ignored.
                        group = data.tags.getGroup(tag);
                    }
                } else if (depth == 4 && data != null && group != null) {
                    // Example: <partnerId> x </partnerId> inside POS gives the value "x", which is
                    // stored under "POS.partnerId".
                    String value = parser.nextText().trim();
                    depth--;
                    for (ConfigTemplates.AbstractItem item : group.getItems()) {
                        // An item tag the group does not declare matches nothing and is dropped.
                        // If an item appears twice, the later value wins.
                        if (item.getTagName().equals(tag)) data.setValue(item, value);
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                // The closing tag of a group, seen at depth 3, ends it, so items after it are not
                // filed into that group.
                if (depth == 3) group = null;
                depth--;
            }
        }
        return list;
    }
}
