/*
 * Loads environment configurations from the bundled prod and QA XML resources and from a custom
 * file in app-private storage, and saves editable ones back as XML. Each load tags configs as
 * editable or production and fills in values from a named parent and then from default sets. The
 * prod and current configs are cached in static fields after their first load. Parents are looked
 * up in a static name map that keeps every config loaded so far in the process, so the order of
 * loads decides which parents can be found. Saving writes the XML to the private file that
 * loadCustomConfigs reads, and also writes a timestamped copy to external storage.
 */
package com.dalmenia.betdroid_lib.environments.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.environments.EnvDetails;
import com.dalmenia.betdroid_lib.environments.EnvPrefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EnvironmentConfigManager {

    /**
     * Maps a config name to its config across all loads. A later config with the same name
     * replaces the earlier one, and this class only ever adds entries.
     */
    private static HashMap<String, EnvironmentConfigData> configsMap = new HashMap<String, EnvironmentConfigData>();

    private static EnvironmentConfigData mProdConfigData;
    private static EnvironmentConfigData mConfigData;

    /**
     * Cached after the first call. A parse failure throws a RuntimeException from loadProdConfigs,
     * and an empty list makes get(0) throw.
     */
    public static EnvironmentConfigData getProdEnvironmentConfig(Context context) {
        if (mProdConfigData != null) {
            return mProdConfigData;
        }
        List<EnvironmentConfigData> list = loadProdConfigs(context);
        mProdConfigData = list.get(0);
        return mProdConfigData;
    }

    /**
     * Once cached, later calls return the same object without reading the preferences again.
     */
    public static EnvironmentConfigData getCurrentEnvironmentConfig(Context context) {
        if (mConfigData != null) {
            return mConfigData;
        }

        Log.e("way01", "EnvironmentConfigManager.getConfigs mConfigData=" + mConfigData);

        List<EnvironmentConfigData> list = loadProdConfigs(context);

        // The current environment is always the first entry of the prod resource.
        mConfigData = list.get(0);

        String savedName = mConfigData.getName();
        Log.e("way01", "EnvironmentConfigManager.getConfigs res " + savedName);
        if (savedName != null) {
            EnvDetails.setEnvName(context, savedName);
        }

        //restoring enabled state of optional items from saved settings
        for (ConfigTemplates.StringItemOptional itemOptional: mConfigData.tags.stringItemsOptional) {
            boolean defaultVal=mConfigData.isValueEnabled(itemOptional);
            mConfigData.setValueEnabled(itemOptional,
                    EnvPrefs.isConfigItemEnabled(context, itemOptional, defaultVal));
        }
        return mConfigData;
    }

    /**
     * Every QA and custom config has the GeoIpOverride countryId item switched on.
     */
    private static void onLoadQaConfigs(EnvironmentConfigData envConfig) {
        envConfig.setValueEnabled(envConfig.tags.GeoIpOverride.countryId, true);
    }

    /**
     * Values from a named parent are merged before the prod defaults. Unlike the QA and custom
     * loaders, a parse error here ends in an exception rather than an empty list.
     */
    public static List<EnvironmentConfigData> loadProdConfigs(Context context) {
        EnvironmentConfigsXmlParser parser = new EnvironmentConfigsXmlParser();
        try {
            List<EnvironmentConfigData> list = parser.parse(context, R.xml.envs_prod);
            putValuesFromParentConfig(list);
            for (EnvironmentConfigData data : list) {
                data.setEditable(false);
                data.setProduction(true);
                data.putValuesFromParentConfig(EnvironmentConfigDefaultsProd.configData);
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Error");
    }

    public static List<EnvironmentConfigData> loadQaConfigs(Context context) {
        EnvironmentConfigsXmlParser parser = new EnvironmentConfigsXmlParser();
        try {

            // A synthetic Staging config goes first and names Prod as its parent. Its parent is
            // found only if a config named Prod is already in configsMap.
            List<EnvironmentConfigData> list = new ArrayList<>();
            EnvironmentConfigData data = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);
            data.setName("Staging");
            data.setExtendsConfig("Prod");
            list.add(data);

            list.addAll(parser.parse(context, R.xml.envs_qa));
            putValuesFromParentConfig(list);

                /*
                 * parse envs_qa_common_values.xml for values common to all test data
                 */
            List<EnvironmentConfigData> list_common = parser.parse(context, R.xml.envs_qa_common_values);
            EnvironmentConfigData envConfig_common = list_common.get(0);

            EnvironmentConfigData defaultTestData = EnvironmentConfigDefaultsTest.configData;
            // The merge order for each entry is its own parent, then the common values, then the
            // test defaults, and finally the GeoIpOverride switch.
            for (EnvironmentConfigData envData : list) {
                envData.setEditable(false);
                envData.setProduction(false);
                envData.putValuesFromParentConfig(envConfig_common);
                envData.putValuesFromParentConfig(defaultTestData);
                onLoadQaConfigs(envData);
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * A missing or unreadable file ends in an IOException, so the result is an empty list. Custom
     * configs get no parent or default merging.
     */
    public static List<EnvironmentConfigData> loadCustomConfigs(Context context) {
        EnvironmentConfigsXmlParser parser = new EnvironmentConfigsXmlParser();

        try {
            List<EnvironmentConfigData> list = parser.parse(context.openFileInput(CUSTOM));
            for (EnvironmentConfigData data : list) {
                data.setEditable(true);
                data.setProduction(false);
                onLoadQaConfigs(data);
                Log.e("way01", "EnvironmentConfigManager.loadCustomConfigs " + data.getName() + " " + data);
            }
            return list;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


    /**
     * Prod is loaded before QA, so by the time Staging's parent is looked up, the prod configs are
     * already in configsMap.
     */
    public static List<EnvironmentConfigData> loadAllConfigs(Context context) {
        List<EnvironmentConfigData> list = loadProdConfigs(context);
        list.addAll(loadQaConfigs(context));
        return list;
    }

    /**
     * Runs in two passes. Registering every name first lets a config extend one that appears later
     * in the same list. A parent name that is not in the map is looked up as null and passed on.
     */
    private static void putValuesFromParentConfig(List<EnvironmentConfigData> list) {
        for (EnvironmentConfigData data : list) {
            configsMap.put(data.getName(), data);
        }
        for (EnvironmentConfigData data : list) {
            String extendsConfig = data.getExtendsConfig();
            if (extendsConfig != null) {
                EnvironmentConfigData parentData = configsMap.get(extendsConfig);
                data.putValuesFromParentConfig(parentData);
            }
        }
    }


    /**
     * Name of the custom file in app-private storage, also used as the prefix of the external
     * copy.
     */
    private static final String CUSTOM = "environment_custom.xml";

    /**
     * Returns null or an empty string as it is. The ampersand is replaced first so that the
     * entities added by the later replacements are not escaped twice. For example, a<b&c becomes
     * a&lt;b&amp;c.
     */
    private static String escapeXml(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * Writes one EnvConfig element for each editable config, holding its name and then one element
     * per item group. Inside a group, an item element is written only when its value is not null.
     * Non-editable configs are skipped, so neither prod nor QA entries reach the file.
     */
    public static String saveCustomConfig(Context context, List<EnvironmentConfigData> configDatas) {
        String xml = "<EnvConfigs>" + "\n";
        for (EnvironmentConfigData configData : configDatas) {
            if (!configData.isEditable()) {
                continue;
            }
            xml += "\t";
            xml += "<EnvConfig>";
            xml += "\n";
            xml += "\t\t";
            xml += "<name>";
            xml += escapeXml(configData.getName());
            xml += "</name>";
            xml += "\n";
            for (ConfigTemplates.ItemsGroup itemsGroup : configData.tags.getGroups()) {
                String subXml = "";
                for (ConfigTemplates.AbstractItem abstractItem : itemsGroup.getItems()) {
                    String value = configData.getValue(abstractItem);
                    if (value != null) {
                        subXml += "\t\t\t";
                        subXml += "<" + abstractItem.getTagName() + ">";
                        subXml += escapeXml(value);
                        subXml += "</" + abstractItem.getTagName() + ">";
                        subXml += "\n";
                    }
                }
                if (subXml != null) {
                    xml += "\t\t";
                    xml += "<" + itemsGroup.getTagName() + ">";
                    xml += "\n";
                    xml += subXml;
                    xml += "\t\t";
                    xml += "</" + itemsGroup.getTagName() + ">";
                    xml += "\n";
                }
            }
            xml += "\t";
            xml += "</EnvConfig>";
            xml += "\n";
        }
        xml += "</EnvConfigs>";
        // The private copy is what loadCustomConfigs parses on a later load.
        writeToContext(context, CUSTOM, xml);
        writeToSD(context, CUSTOM, xml);
        return xml;
    }

    public static void writeToSD(Context callingContext, String filename, String xml) {

        // The folder sits directly under the external storage root, and mkdir creates only that
        // last level.
        File engSupportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()

                + File.separator + "check_env_custom");
        if (!engSupportDir.isDirectory()) {

            engSupportDir.mkdir();
        }

        try {
            // Covers the case where mkdir failed. The resulting IOException is handled by the
            // catch below like any write error.
            if (!engSupportDir.isDirectory()) {
                throw new IOException("Unable to create directory " +
                        engSupportDir + ". Maybe the SD card is mounted?");
            }
            // Adding the package name and the current time in milliseconds gives each save its own
            // file instead of overwriting the last one.
            File saveFile = new File(engSupportDir, filename
                    + "-" + callingContext.getPackageName() + "-"
                    + System.currentTimeMillis() + ".txt");

            // getBytes uses the platform default charset.
            InputStream in = new ByteArrayInputStream(xml.getBytes());
            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the buffer, which stops the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } finally {
                // Closing in finally releases the file even when a write throws.
                out.close();
            }
            in.close();
        } catch (IOException e) {
            Log.w("way01", e.getMessage(), e);
            // Toast.makeText needs a thread with a Looper, normally the main thread.
            Toast.makeText(callingContext,
                    e.getMessage() + " Unable to write to external"
                            + " storage.", Toast.LENGTH_LONG).show();
        }

    }


    public static void writeToContext(Context context, String filename, String xml) {
        try {

            // write XML to the app's private file
            InputStream in = new ByteArrayInputStream(xml.getBytes());

            // MODE_PRIVATE replaces any existing contents of the file.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } finally {
                fos.close();
            }
            in.close();
        } catch (java.io.IOException e) {
            // Errors are only logged, so the caller gets no signal that the save failed.
            Log.w("way01", e.getMessage(), e);
        }
    }


}
