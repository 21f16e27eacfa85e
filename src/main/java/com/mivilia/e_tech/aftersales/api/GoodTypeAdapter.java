/*
 * Lets Gson read and write Good objects through one adapter class that implements both directions.
 */
package com.mivilia.e_tech.aftersales.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mivilia.e_tech.aftersales.domain.Good;

import java.lang.reflect.Type;

public class GoodTypeAdapter implements JsonDeserializer<Good>, JsonSerializer<Good> {

    @Override
    public Good deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        Good good = new Good();
        // getAsJsonObject throws IllegalStateException when the incoming element is an array, a
        // primitive or JSON null, so only object payloads get past this step.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        JsonElement images = jsonObject.get("images");

        return good;
    }

    @Override
    public JsonElement serialize(Good good, Type type, JsonSerializationContext jsonSerializationContext) {

        // Serialization is handed back to the context using the declared type this method was
        // given.
        return jsonSerializationContext.serialize(good, type);
    }

}
