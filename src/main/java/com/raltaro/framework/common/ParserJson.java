/*
 * Base for parsers built from a JSONObject. The parse(byte) overload takes a single byte, so
 * parse(byte[]) and parse(String) are still left to subclasses.
 */
package com.raltaro.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 *
 * @param <T> 解析结果类型
 */
public abstract class ParserJson<T extends AppType> implements Parser<T> {

    @Override
    public abstract T parse(JSONObject jsonObject) throws JSONException;

    public T parse(byte byteData) throws IOException {
        return null;
    }
}
