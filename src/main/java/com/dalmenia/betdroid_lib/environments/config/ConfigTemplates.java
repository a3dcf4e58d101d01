/*
 * Declares the settings an environment can hold as named groups of items. Each item records its
 * group's tag, so its full name, such as "POS.partnerId", can key the values in
 * EnvironmentConfigData. Group subclasses declare their items as fields, and each field registers
 * itself with its group as it is built. The constructor then lists the groups in order and
 * collects every optional item. The XML parser looks groups up by tag and matches items by tag
 * within them.
 */
package com.dalmenia.betdroid_lib.environments.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings an environment holds, in groups; each group and item is named by its XML tag.
 */
public class ConfigTemplates {

    /**
     * An item knows both its own tag and its group's tag; the parser matches the first, and stored
     * values are keyed by the pair.
     */
    public abstract static class AbstractItem {
        private final String groupTagName;
        private final String tagName;

        AbstractItem(String groupTagName, String tagName) {
            this.groupTagName = groupTagName;
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }

        /** "Group.item", unique over all groups. */
        public String getFullName() {
            return groupTagName + "." + tagName;
        }
    }

    public static class StringItem extends AbstractItem {
        StringItem(String groupTagName, String tagName) {
            super(groupTagName, tagName);
        }
    }

    /** An item that counts only while it is enabled. */
    public static class StringItemOptional extends StringItem {
        StringItemOptional(String groupTagName, String tagName) {
            super(groupTagName, tagName);
        }
    }

    /**
     * Keeps its items in the order they were declared; item and optional are the only ways to add
     * one.
     */
    public static class ItemsGroup {
        private final String tagName;
        private final List<AbstractItem> items = new ArrayList<>();

        ItemsGroup(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Called from subclass field initializers. These run after the super constructor has set
         * tagName, so in PosGroup the item baseUrlAccount gets the group "POS".
         */
        protected StringItem item(String name) {
            StringItem item = new StringItem(tagName, name);
            items.add(item);
            return item;
        }

        /**
         * Registers the item like item does; the ConfigTemplates constructor later finds it by its
         * class and adds it to stringItemsOptional.
         */
        protected StringItemOptional optional(String name) {
            StringItemOptional item = new StringItemOptional(tagName, name);
            items.add(item);
            return item;
        }

        public String getTagName() {
            return tagName;
        }

        /**
         * A read-only view, so callers cannot add items past the ones the group declares.
         */
        public List<AbstractItem> getItems() {
            return Collections.unmodifiableList(items);
        }
    }

    public static class PosGroup extends ItemsGroup {
        public final StringItem baseUrlAccount = item("baseUrlAccount");
        public final StringItem partnerId = item("partnerId");

        PosGroup() {
            super("POS");
        }
    }

    public static class PortalGroup extends ItemsGroup {
        public final StringItem lobbyUrl = item("lobbyUrl");

        PortalGroup() {
            super("Portal");
        }
    }

    public static class GeoIpOverrideGroup extends ItemsGroup {
        public final StringItemOptional countryId = optional("countryId");

        GeoIpOverrideGroup() {
            super("GeoIpOverride");
        }
    }

    /** The content API's hub connection: its transport (a BcaTransport name) and proxy port. */
    public static class BetContentApiGroup extends ItemsGroup {
        public final StringItem transport = item("transport");
        public final StringItem proxyPort = item("proxyPort");

        BetContentApiGroup() {
            super("BetContentApi");
        }
    }

    /**
     * The groups are built as field initializers, before the constructor body runs, so they
     * already hold their items when the constructor walks them.
     */
    public final PosGroup POS = new PosGroup();
    public final PortalGroup Portal = new PortalGroup();
    public final GeoIpOverrideGroup GeoIpOverride = new GeoIpOverrideGroup();
    public final BetContentApiGroup BetContentApi = new BetContentApiGroup();

    /**
     * Filled once by the constructor. With the groups shown, it holds only
     * GeoIpOverride.countryId.
     */
    public final List<StringItemOptional> stringItemsOptional = new ArrayList<>();
    private final List<ItemsGroup> groups = new ArrayList<>();

    /**
     * The order here sets the order getGroups returns: POS, Portal, GeoIpOverride, BetContentApi.
     */
    public ConfigTemplates() {
        groups.add(POS);
        groups.add(Portal);
        groups.add(GeoIpOverride);
        groups.add(BetContentApi);
        for (ItemsGroup group : groups) {
            for (AbstractItem item : group.getItems()) {
                if (item instanceof StringItemOptional) stringItemsOptional.add((StringItemOptional) item);
            }
        }
    }

    public List<ItemsGroup> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    /**
     * The match is exact and case-sensitive. It returns null for an unknown tag, which makes the
     * parser skip that element's items.
     */
    public ItemsGroup getGroup(String tagName) {
        for (ItemsGroup group : groups) {
            if (group.getTagName().equals(tagName)) return group;
        }
        return null;
    }
}
