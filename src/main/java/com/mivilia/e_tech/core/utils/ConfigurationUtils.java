/*
 * Persists one Configuration per device id as Gson JSON in the app's private files directory;
 * save, load and remove all derive the same file name through getFilename.
 */
package com.mivilia.e_tech.core.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.mivilia.e_tech.core.domain.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class ConfigurationUtils {

    /**
     * Returns false instead of throwing on any failure; MODE_PRIVATE replaces any earlier file for
     * this device.
     */
    public static boolean save(Context ctx, long deviceId, Configuration configuration) {
        Gson gson = new Gson();
        String jsonData = gson.toJson(configuration);

        FileOutputStream fos;
        try {
            fos = ctx.openFileOutput(getFilename(deviceId), Context.MODE_PRIVATE);
            fos.write(jsonData.getBytes());
            fos.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False when the file is absent or deletion fails.
     */
    public static boolean remove(Context ctx, long deviceId) {
        File file = ctx.getFileStreamPath(getFilename(deviceId));
        if (file != null) {
            return file.delete();
        }

        return false;
    }

    private static String getFilename(long deviceId) {
        // Device 42 maps to config_42.json.
        return String.format("config_%1$d.json", deviceId);
    }

    /**
     * Returns null both when no file exists and when reading or parsing fails, so callers see the
     * same result for both cases.
     */
    public static Configuration load(Context ctx, long deviceId) {
        FileInputStream fis;
        try {
            fis = ctx.openFileInput(getFilename(deviceId));
            InputStreamReader isr = new InputStreamReader(fis);
            try {
                Gson gson = new Gson();
                Configuration configuration = gson.fromJson(isr, Configuration.class);

                return configuration;
            } finally {
                isr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
