/*
 * Base for parsers that read raw bytes. Subclasses implement the byte and string forms, and the
 * JSONObject form always returns null.
 */
package com.raltaro.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Byte解析
 */
public abstract class ParserByte<T extends AppType> implements Parser<T> {

    @Override
    public T parse(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public abstract T parse(byte[] inputStream) throws IOException, JSONException;
}
