package com.mivilia.e_tech.core.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.OssToken;

import java.lang.reflect.Type;

/**
 * The app's settings store, one SharedPreferences file. This part holds what the core layer
 * needs (access token, current house, OSS tokens, house configurations, language);
 * app.Prefs extends it and works on the same file, so a value written through one is read
 * through the other. Objects are kept as Gson JSON.
 */
public class BasePrefs {

    protected static final String PREFS_NAME = "etech_prefs";

    protected static final String KEY_ACCESS_TOKEN = "accessToken";
    protected static final String KEY_CUR_HOUSE_ID = "curHouseId";
    protected static final String KEY_OSS_TOKEN = "ossToken_";
    protected static final String KEY_CONFIGURATION = "configuration_";
    protected static final String KEY_LANGUAGE = "language";

    protected static final Gson gson = new Gson();

    protected final SharedPreferences prefs;

    protected BasePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static BasePrefs get(Context context) {
        return new BasePrefs(context);
    }

    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        prefs.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public long getCurHouseId() {
        return prefs.getLong(KEY_CUR_HOUSE_ID, 0);
    }

    public void setCurHouseId(long houseId) {
        prefs.edit().putLong(KEY_CUR_HOUSE_ID, houseId).apply();
    }

    public void setOssToken(long houseId, OssToken ossToken) {
        putObject(KEY_OSS_TOKEN + houseId, ossToken);
    }

    /**
     * The stored configuration of a house, or null when none was stored.
     */
    public Configuration getConfiguration(long houseId) {
        return getObject(KEY_CONFIGURATION + houseId, Configuration.class);
    }

    public void setConfiguration(long houseId, Configuration configuration) {
        putObject(KEY_CONFIGURATION + houseId, configuration);
    }

    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, null);
    }

    public void setLanguage(String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
    }

    protected void putObject(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    protected <T> T getObject(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
