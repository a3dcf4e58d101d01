/*
 * Holds one environment's settings: its name, the name of the environment it extends, two flags,
 * and string values keyed by item full name. Optional items also carry an enabled flag, and
 * getValue hides their values while that flag is off. putValuesFromParentConfig fills in missing
 * values from a parent, so an environment's own values take precedence.
 */
package com.dalmenia.betdroid_lib.environments.config;

import java.util.HashMap;
import java.util.Map;

/**
 * One environment: its name, the environment it extends and its values by item.
 */
public class EnvironmentConfigData {

    public final ConfigTemplates tags;
    private String name;
    private String extendsConfig;
    private boolean editable;
    private boolean production;
    /**
     * Keyed by full name, e.g. "POS.partnerId", so items in different groups never clash.
     */
    private final Map<String, String> values = new HashMap<>();
    /**
     * Enabled flags, set only for optional items; a key that is absent counts as disabled.
     */
    private final Map<String, Boolean> enabled = new HashMap<>();

    public EnvironmentConfigData(ConfigTemplates tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendsConfig() {
        return extendsConfig;
    }

    public void setExtendsConfig(String extendsConfig) {
        this.extendsConfig = extendsConfig;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    /** The item's value; an optional item has one only while it is enabled. */
    public String getValue(ConfigTemplates.AbstractItem item) {
        // Example: GeoIpOverride.countryId stored as "ES" but never enabled returns null here,
        // while a plain item such as POS.partnerId is returned as stored.
        if (item instanceof ConfigTemplates.StringItemOptional
                && !isValueEnabled((ConfigTemplates.StringItemOptional) item)) {
            return null;
        }
        return values.get(item.getFullName());
    }

    public void setValue(ConfigTemplates.AbstractItem item, String value) {
        values.put(item.getFullName(), value);
    }

    public boolean isValueEnabled(ConfigTemplates.StringItemOptional item) {
        Boolean value = enabled.get(item.getFullName());
        // The Boolean is null when no flag was set, and that case reads as false.
        return value != null && value;
    }

    public void setValueEnabled(ConfigTemplates.StringItemOptional item, boolean value) {
        enabled.put(item.getFullName(), value);
    }

    /** Takes each value this environment lacks from the parent; a null parent gives nothing. */
    public void putValuesFromParentConfig(EnvironmentConfigData parent) {
        // Only the parent's own maps are copied. A grandparent's values arrive only if the parent
        // was merged with it first.
        if (parent == null) return;
        for (Map.Entry<String, String> value : parent.values.entrySet()) {
            // containsKey keeps any key this environment set, even one set to null, so the parent
            // fills gaps and never overrides.
            if (!values.containsKey(value.getKey())) values.put(value.getKey(), value.getValue());
        }
        // Enabled flags follow the same rule: the parent's flag is used only where this
        // environment has none.
        for (Map.Entry<String, Boolean> value : parent.enabled.entrySet()) {
            if (!enabled.containsKey(value.getKey())) enabled.put(value.getKey(), value.getValue());
        }
    }

    public String getLobbyUrl() {
        return getValue(tags.Portal.lobbyUrl);
    }
}
