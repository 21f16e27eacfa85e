package com.mivilia.e_tech.core.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String adapter for the house configuration, whose files write "N/A" for a value that is not
 * set: "N/A" reads as null. Numbers and booleans read as their text.
 */
public class NAStringTypeAdapter extends TypeAdapter<String> {

    private static final String NOT_AVAILABLE = "N/A";

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return Boolean.toString(in.nextBoolean());
        }
        String value = in.nextString();
        return NOT_AVAILABLE.equals(value) ? null : value;
    }
}
