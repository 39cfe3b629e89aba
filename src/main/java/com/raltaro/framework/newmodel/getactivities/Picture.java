/*
 * One activity picture address plus isCover. The flag is boxed, so compare it with equals to avoid
 * unboxing a null.
 */
package com.raltaro.framework.newmodel.getactivities;

import java.io.Serializable;

/**
 * 活动图片，isCover为1时是封面
 */
public class Picture implements Serializable {

    private String picAddr;
    private Integer isCover;

    public String getPicAddr() {
        return picAddr;
    }

    public Integer getIsCover() {
        return isCover;
    }
}
