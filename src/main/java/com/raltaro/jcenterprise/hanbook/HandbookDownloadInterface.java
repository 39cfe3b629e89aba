/*
 * Callback reporting a download's progress for a key: current amount out of allSize.
 */
package com.raltaro.jcenterprise.hanbook;

//下载回调接口
public interface HandbookDownloadInterface {
    void download(int key, long current, long allSize);
}
