/*
 * Converts Scene.Item.Config to and from JSON where the config travels as a string containing a
 * JSON object. On read, that string is parsed a second time and each known key is copied into a
 * new Config. On write, the fields that are set are collected into a JsonObject, and its text is
 * returned as a string primitive.
 */
package com.mivilia.e_tech.core.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mivilia.e_tech.core.domain.Scene;

import java.lang.reflect.Type;

public class ConfigTypeAdapter implements JsonDeserializer<Scene.Item.Config>, JsonSerializer<Scene.Item.Config> {
    @Override
    public Scene.Item.Config deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Only a primitive, normally a string holding JSON, is decoded. JSON objects, arrays and
        // JSON null all give null.
        if (json.isJsonPrimitive()) {
            JsonObject jobject = new JsonObject();

            try {
                // Malformed text logs the raw element and yields an empty Config. Text that parses
                // to nothing, such as an empty string, reaches the null check below and also
                // yields an empty Config.
                jobject = new Gson().fromJson(json.getAsString(), JsonObject.class);
            } catch (com.google.gson.JsonParseException e) {
                Log.d("Config", json.toString());
                e.printStackTrace();

                return new Scene.Item.Config();
            }

            if (jobject == null) {
                return new Scene.Item.Config();
            }

            Scene.Item.Config configObj = new Scene.Item.Config();

            if (jobject.has("onOff")) {
                String str = jobject.get("onOff").getAsString();
                // "1", or "on" in any case, means on. Any other string, such as "0" or "off",
                // stores false.
                if (str.equals("1") || str.equalsIgnoreCase("On")){
                    configObj.setOnOff(true);
                } else {
                    configObj.setOnOff(false);
                }
            }

            if (jobject.has("brightness")) {
                JsonElement brightness = jobject.get("brightness");
                configObj.setBrightness(getInt(brightness));
            }

            if (jobject.has("temperature")) {
                JsonElement temperature = jobject.get("temperature");
                int temperatureNum = 0;
                // A numeric string is parsed and a non-numeric one falls back to 24, so "26" gives
                // 26 and "abc" gives 24. A JSON number is read directly.
                if (temperature.getAsJsonPrimitive().isString()) {
                    try {
                        temperatureNum = Integer.parseInt(temperature.getAsString());
                    } catch (NumberFormatException e) {
                        temperatureNum = 24;
                    }
                } else {
                    temperatureNum = temperature.getAsInt();
                }

                configObj.setTemperature(temperatureNum);
            }

            if (jobject.has("mode")) {

                JsonElement mode = jobject.get("mode");
                configObj.setMode(getInt(mode));
            }

            if (jobject.has("fanSpeed")) {
                JsonElement fanSpeed = jobject.get("fanSpeed");
                configObj.setFanSpeed(getInt(fanSpeed));
            }

            if (jobject.has("turnOff")) {
                JsonElement turnOff = jobject.get("turnOff");
                configObj.setTurnOff(getInt(turnOff));
            }

            if (jobject.has("enterAutoMode")) {
                JsonElement enterAutoMode = jobject.get("enterAutoMode");
                configObj.setEnterAutoMode(getInt(enterAutoMode));
            }

            if (jobject.has("setSpeed")) {
                JsonElement setSpeed = jobject.get("setSpeed");
                configObj.setSetSpeed(getInt(setSpeed));
            }

            if (jobject.has("setHumidification")) {
                JsonElement setHumidification = jobject.get("setHumidification");
                configObj.setSetHumidification(getInt(setHumidification));
            }

            if (jobject.has("setDehumidification")) {
                JsonElement setDehumidification = jobject.get("setDehumidification");
                configObj.setSetDehumidification(getInt(setDehumidification));
            }

            return configObj;
        } else {
            return null;
        }
    }

    /**
     * Accepts either a JSON number or a numeric string, so "3" and 3 both give 3. Unlike
     * temperature, a non-numeric string throws NumberFormatException out of deserialize, and a
     * non-primitive value throws from getAsJsonPrimitive.
     */
    private int getInt(JsonElement brightness) {
        int intValue = 0;
        if (brightness.getAsJsonPrimitive().isString()) {
            intValue = Integer.parseInt(brightness.getAsString());
        } else {
            intValue = brightness.getAsInt();
        }
        return intValue;
    }

    @Override
    public JsonElement serialize(Scene.Item.Config src, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject object = new JsonObject();
        if (src.getBrightness() != null)
            object.addProperty("brightness", src.getBrightness());
        if (src.getOnOff() != null)
            object.addProperty("onOff", String.valueOf(src.getOnOff() ? 1 : 0));
        if (src.getTemperature() != null)
            object.addProperty("temperature", String.valueOf(src.getTemperature()));
        if (src.getMode() != null)
            object.addProperty("mode", String.valueOf(src.getMode()));
        if (src.getFanSpeed() != null)
            object.addProperty("fanSpeed", String.valueOf(src.getFanSpeed()));
        // turnOff and enterAutoMode are written as 1 whenever they are set, whatever value they
        // hold.
        if (src.getTurnOff()!=null)
            object.addProperty("turnOff", 1);
        if (src.getEnterAutoMode() != null)
            object.addProperty("enterAutoMode", 1);
        if (src.getSetSpeed() != null)
            object.addProperty("setSpeed", src.getSetSpeed());
        if (src.getSetHumidification() != null)
            object.addProperty("setHumidification", src.getSetHumidification());
        if (src.getSetDehumidification() != null)
            object.addProperty("setDehumidification", src.getSetDehumidification());


        // Returning the text as a string primitive mirrors the nested-string form that deserialize
        // expects. For example, a brightness of 50 becomes "{\"brightness\":50}". Mixed number and
        // string values round-trip because getInt accepts both.
        return new JsonPrimitive(object.toString());
    }
}
