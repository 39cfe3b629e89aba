package com.raltaro.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口
 * @typeparam T 解析结果类型
 */
public interface Parser<T extends AppType> {

    /**
     * 从json对象中解析
     * @param jsonObject json解析起始点
     * @return 结果对象
     * @throws JSONException json错误异常
     */
    public T parse(JSONObject jsonObject) throws JSONException;

    /**
     * 从byte中解析
     * @param byteArray 字节数据
     * @return 结果对象
     */
    public T parse(byte[] byteArray) throws IOException, JSONException;

    /**
     * 从String中解析
     */
    public T parse(String stringData) throws IOException, JSONException;
}
