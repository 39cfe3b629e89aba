/*
 * Downloads one handbook file in the background and reports progress and the outcome through
 * Handler messages. doInBackground takes the constructor's URL, records the file name in PrefsSys
 * as the current download, fetches it with GET into Constant.FILE_IMAGE_DIR_HANDBOOK and publishes
 * byte counts. onProgressUpdate sends what 0 with the bytes so far and the total to
 * HandbookDownloadService.handler2. onPostExecute updates the HandbookDB status by url and sends
 * what 1 or -1 to handler2 and to the handler given at construction. isDownloadSuccess and
 * totalLength are set in doInBackground and read by the later callbacks.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.file.FileManager;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 手册下载
 */
public class HandbookDownloadAsync extends AsyncTask<String, Long, String> {
    private String mUrl;
    /**
     * Copied from mUrl at the start of doInBackground; it is the key used for the HandbookDB
     * status updates.
     */
    private String url;
    private Context context;

    private String filename = "";
    private Handler mHandler;
    /**
     * Content length reported by the server; each progress message carries it as the total.
     */
    long totalLength;
    private File file;
    boolean isDownloadSuccess;

    /**
     * 初始化，保存上下文、回调Handler和下载的URL
     * @param context
     * @param handler
     * @param mUrl
     */
    public HandbookDownloadAsync(Context context,Handler handler, String mUrl) {
        this.context = context;
        this.mHandler = handler;
        this.mUrl = mUrl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String result;
        // The arguments passed to execute are not read; the URL always comes from the constructor.
        url = mUrl;

        try {
            // For a url such as a/b/manual 1.pdf, filename is "manual 1.pdf" and the request goes
            // to a/b/manual+1.pdf, since only the last segment is URL-encoded.
            filename = url.substring(url.lastIndexOf("/") + 1);
            String uriStr = null;
            try {
                uriStr = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            URL httpUrl = new URL(uriStr);
            if (!url.contains("/")) {
                result = filename + "下载失败";
                isDownloadSuccess = false;
            } else {
                // HandbookCurrentDownloadAdapter compares row filenames with this value to pick
                // the row that shows progress.
                PrefsSys.setCurrentDownloadHandbook(filename);

                HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                totalLength = conn.getContentLength();
                // A length of -1, meaning the server did not report one, ends the task as a
                // failure before any file is opened.
                if (totalLength == -1){
                    result = filename + "下载失败";
                    isDownloadSuccess = false;
                    return result;
                }
                PrefsSys.setDownloadHandbookLong(totalLength);
                InputStream in = conn.getInputStream();
                long total = 0;
                byte[] block = new byte[1024 * 50];

                File dir = new File(Constant.FILE_IMAGE_DIR_HANDBOOK);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(Constant.FILE_IMAGE_DIR_HANDBOOK, filename);

                // An existing file whose size differs from totalLength is deleted; one whose size
                // equals it is kept.
                if (file.length() > 0) {
                    if (file.length() != totalLength){
                        file.delete();
                    }
                }

                FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
                BufferedOutputStream buf = new BufferedOutputStream(out);

                int len;
                long time = System.currentTimeMillis();
                // A first update of 0 is sent so listeners see zero progress before any bytes
                // arrive.
                publishProgress(0l);
                // 文件已经下载完成，不继续下载
                if (file.length() == 0){
                    while ((len = in.read(block)) != -1) {
                        total += len;
                        YLog.e("HandbookDownloadAsync", "download " + filename + "total is " + total);
                        buf.write(block, 0, len);
                        buf.flush();

                        // After the first update, progress is sent at most once per 500 ms rather
                        // than once for each 50 KB block.
                        if (System.currentTimeMillis() - time > 500){
                            time = System.currentTimeMillis();
                            publishProgress(total);
                        }

                    }
                }

                if (buf != null){
                    buf.close();
                }
                if (in != null){
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                // Reaching this point without an exception counts as success, and onPostExecute
                // then marks the record finished.
                result = filename + "下载完成";
                isDownloadSuccess = true;
            }
        } catch (MalformedURLException e) {
            result = filename + "下载失败";
            isDownloadSuccess = false;
            e.printStackTrace();
        } catch (IOException e) {
            result = filename + "下载失败";
            isDownloadSuccess = false;
            e.printStackTrace();
        } catch (Exception e) {
            result = filename + "下载失败";
            isDownloadSuccess = false;
            e.printStackTrace();
        }

        return result;
    }

    @NonNull
    private String downloadFailedWork(String filename) {
        String result;
        result = filename + "下载失败";
        // 修改数据库状态为下载失败
        HandbookDB.getInstance().changeStatusDownloadFailed(url);
        // 发送下载失败消息
        Message message = new Message();
        message.what = -1;
        if (HandbookDownloadService.handler2 != null){
            HandbookDownloadService.handler2.sendMessage(message);
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        long progress = values[0];
        Message message = new Message();
        message.what = 0;
        // The list holds exactly two entries in this order: the bytes received so far, then the
        // total length.
        ArrayList<Long> list = new ArrayList<Long>();
        list.add(progress);
        list.add(totalLength);
        message.obj = list;

        if (HandbookDownloadService.handler2 != null) {
            HandbookDownloadService.handler2.sendMessage(message);
        }

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // isDownloadSuccess is false unless the main path finished, so any caught exception or a
        // -1 length leads to the failure branch.
        if (isDownloadSuccess){
            // 修改数据库状态为已下载
            HandbookDB.getInstance().changeStatusDownloadSuccess(url);
            // 发送下载成功消息
            Message message = new Message();
            message.what = 1;
            if (HandbookDownloadService.handler2 != null){
                HandbookDownloadService.handler2.sendMessage(message);
            }

            // 发送给当前页
            Message message2 = new Message();
            message2.what = 1;
            mHandler.sendMessage(message2);

        }else{

            // 修改数据库状态为下载失败
            HandbookDB.getInstance().changeStatusDownloadFailed(url);
            // The partly written file is removed when one was created; file stays null if the task
            // failed before choosing a path.
            if (file != null){
                if (file.getAbsolutePath() != null){
                    // 删除文件
                    FileManager.deleteFile(file.getAbsolutePath());
                }
            }

            // 发送给当前页
            Message message = new Message();
            message.what = -1;
            // The page's handler gets -1 first, and downloadFailedWork then notifies handler2.
            mHandler.sendMessage(message);

            // 通知下载服务
            downloadFailedWork(filename);

        }

    }
}
