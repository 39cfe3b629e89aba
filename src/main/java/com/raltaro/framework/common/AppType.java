package com.raltaro.framework.common;

/**
 *AppType---标示
 */
public interface AppType{ 

}
