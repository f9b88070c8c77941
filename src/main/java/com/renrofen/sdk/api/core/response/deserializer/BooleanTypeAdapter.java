/*
 * Gson adapter that reads booleans leniently from JSON booleans, numbers or strings and writes
 * them back as plain JSON booleans or null. read and write only delegate to the public readBoolean
 * and writeBoolean helpers, so other code can call those helpers directly.
 */
package com.renrofen.sdk.api.core.response.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        writeBoolean(out, value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public void writeBoolean(JsonWriter out, Boolean value) throws IOException {
        if (value == null) out.nullValue();
        else out.value(value);
    }

    public Boolean readBoolean(JsonReader in) throws IOException {
        JsonToken token = in.peek();

        switch(token) {
            case BOOLEAN:
                return Boolean.valueOf(in.nextBoolean());
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any nonzero integer is true and zero is false, e.g. 2 gives true; nextInt throws
                // if the number is fractional or does not fit an int.
                return Boolean.valueOf(in.nextInt() != 0);
            case STRING:
                String value = in.nextString();
                // The string "1", or "true" in any letter case, gives true; "yes" or "0" give
                // false.
                return Boolean.valueOf("1".equals(value) || Boolean.parseBoolean(value));
            default:
                // Arrays, objects and end-of-structure tokens are rejected here.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
        }
    }

}
