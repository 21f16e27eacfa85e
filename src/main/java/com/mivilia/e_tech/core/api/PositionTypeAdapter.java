package com.mivilia.e_tech.core.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mivilia.e_tech.core.domain.Device;

import java.lang.reflect.Type;

/**
 * Reads a device's Position {index, top, left}, which the configuration file writes either as an
 * object or as a JSON string holding that object.
 */
public class PositionTypeAdapter implements JsonDeserializer<Device.Position> {

    private static final Gson gson = new Gson();

    @Override
    public Device.Position deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) return null;

        if (json.isJsonObject()) {
            return gson.fromJson(json, Device.Position.class);
        }

        if (json.isJsonPrimitive()) {
            String s = json.getAsString();
            if (s.isEmpty() || "N/A".equals(s)) return null;
            try {
                return gson.fromJson(s, Device.Position.class);
            } catch (JsonParseException e) {
                // a malformed position leaves the device without one instead of failing the file
                Log.d("Position", s);
                return null;
            }
        }

        return null;
    }
}
