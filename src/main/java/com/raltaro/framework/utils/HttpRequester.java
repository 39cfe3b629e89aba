/*
 * Sends a JSONObject as the text body of a synchronous POST through HttpUtil and returns the reply
 * text.
 */
package com.raltaro.framework.utils;

import com.raltaro.framework.http.HttpUtil;

import org.json.JSONObject;

/**
 * 以JSON为请求体的同步POST（须在子线程调用）
 */
public class HttpRequester {

    /** 返回应答文本，失败为null */
    public static String doPost(JSONObject params, String url) {
        return HttpUtil.doPost(params.toString(), url);
    }
}
