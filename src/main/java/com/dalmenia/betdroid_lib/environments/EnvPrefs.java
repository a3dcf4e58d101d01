/*
 * Static helpers over one private SharedPreferences file, "env_prefs". They hold the selected
 * environment name, a global environment name, per-item boolean switches and an edited data
 * string. Every write uses commit(), so it is written synchronously before the method returns. The
 * getters catch exceptions and fall back to null or the caller's default.
 */
package com.dalmenia.betdroid_lib.environments;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalmenia.betdroid_lib.environments.config.ConfigTemplates;
import com.dalmenia.betdroid_lib.util.Tuple;

import java.util.List;

public class EnvPrefs {
	private static final String ENV_NAME = "environment_name";
	private static final String GLOBAL_ENV_NAME = "envName";
	private static final String ENV_EDITED_DATA = "environment_edited_data_v2";

	/**
	 * Every method here reads and writes this same file, so all keys share one namespace.
	 */
	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("env_prefs", Context.MODE_PRIVATE);
	}

	public static void saveGlobalEnvName(Context context, String name) {
		Log.e(GLOBAL_ENV_NAME, "EnvPrefs.setEnvGlobaleNAme "+name);
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null name writes nothing here, unlike setCurrentEnvName, which removes the key.
		if (name != null) {
			editor.putString(GLOBAL_ENV_NAME, name).commit();
		}
	}

	/**
	 * The name and all boolean items go through one editor and one commit, so they are stored
	 * together. itemsMap must be non-null, since the loop dereferences it.
	 */
	public static void setCurrentEnv(Context context, String name, List<Tuple.AB<String, Boolean>> itemsMap) {
		Log.e("way01", "EnvPrefs.setCurrentEnv "+name);
		SharedPreferences.Editor editor = prefs(context).edit();
		if (name != null) {
			editor.putString(ENV_NAME, name);
		} else {
			editor.remove(ENV_NAME);
			Log.e("way01", "EnvPrefs.setCurrentEnv null");
		}
		for (Tuple.AB<String, Boolean> item : itemsMap) {
			// Each item is stored under its raw string key, with its flag as the value.
			editor.putBoolean(item.a, item.b);
		}
		editor.commit();
	}

	public static boolean isConfigItemEnabled(Context context, ConfigTemplates.StringItemOptional item, boolean defaultValue) {
		try {
			// getBoolean throws ClassCastException when the key holds a non-boolean value; the
			// catch turns that into defaultValue.
			return prefs(context).getBoolean(item.getFullName(), defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static void setCurrentEnvName(Context context, String name) {
		Log.e("way01", "EnvPrefs.setCurrentEnvName "+name);
		if (name != null) {
			prefs(context).edit().putString(ENV_NAME, name).commit();
		} else {
			prefs(context).edit().remove(ENV_NAME).commit();
			Log.e("way01", "EnvPrefs.setCurrentEnvName null");
		}
	}

	private static String getPackageName(Context context) {
		try {
			return context.getApplicationInfo().packageName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCurrentEnvName(Context context) {
		try {
			// An absent key yields null rather than an empty string.
			String envName = prefs(context).getString(ENV_NAME, null);
			Log.e("way01", "EnvPrefs.getCurrentEnvName "+ envName);
			return envName;
		} catch (Exception e) {
			return null;
		}
	}

	public static void setEditedData(Context context, String data) {
		Log.e("way01", "EnvPrefs.setEditedData "+data);
		// Passing null deletes the key, so getEditedData then returns null.
		if (data != null) {
			prefs(context).edit().putString(ENV_EDITED_DATA, data).commit();
		} else {
			prefs(context).edit().remove(ENV_EDITED_DATA).commit();
			Log.e("way01", "EnvPrefs.setEditedData null");
		}
	}

	@Nullable
	public static String getEditedData(Context context) {
		try {
			String data = prefs(context).getString(ENV_EDITED_DATA, null);
			Log.e("way01", "EnvPrefs.getEditedData "+data);
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
