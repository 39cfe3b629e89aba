package com.raltaro.framework.http;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Parser;
import com.raltaro.framework.debug.YLog;
import com.raltaro.framework.network.NetWork;
import com.raltaro.framework.utils.SSLUtil;
import com.raltaro.jcenterprise.CrmApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Http请求相关
 */
public class HttpRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * Number of attempts used when the caller passes 0 for retry.
     */
    private static final int DEF_SEND = 3;
    /**
     * Read timeout in seconds used when the caller passes 0 for overTime.
     */
    private static final int DEF_OVERTIME = 20;
    /**
     * Upper bound on attempts: a retry of 50 is cut to 20.
     */
    private static final int MAX_SEND = 20;

    /**
     * Proxy hosts used on port 80: CTWAP for the ctwap APN, and CMWAP for the cmwap or uniwap APN.
     */
    public static final String CTWAP = "10.0.0.200";
    public static final String CMWAP = "10.0.0.172";
    /**
     * Static and shared by every caller and thread, so it holds whatever the most recent request
     * wrote: 0, an HTTP status, 600, 400 or 410.
     */
    private static int mRespondCode = 0;
    // 唯一实例化对象
    private static HttpRequest httpRequest;
    // SSL实现
    private static SSLSocketFactory socketFactory;
    private Context mContext;

    private static MyHostnameVerifier mMyHostnameVerifier;
    private static MyTrustManager mMyTrustManager;

    /**
     * 私有默认构造为单例模式
     */
    private HttpRequest() {
    }

    /**
     * 私有构造为单例模式,并初始化SSL解析
     */
    private HttpRequest(Context context) {
        // socketFactory is static but is filled here, so it is built once when the singleton is
        // created. If the asset cannot be opened, it stays null and doHttpsConnection keeps the
        // default factory.
        mContext = context;
        try {
            socketFactory = SSLUtil.getSSLSocketFactory(context
                    .getAssets().open("yx.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance, built from
     * CrmApplication's application context.
     */
    public static synchronized HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest(CrmApplication.getAppContext());
        }
        return httpRequest;
    }

    /**
     * 设置HttpHead
     */
    private static void setHttpHead(HttpURLConnection urlConnection,
                                    int contentLength) {
        // A null connection is ignored. Every request is sent as POST; a ProtocolException is only
        // printed.
        if (urlConnection != null) {
            try {
                urlConnection.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }


            if (!NetWork.getAPN().equals("ctwap")) {
                urlConnection.setRequestProperty("User-Agent", "UNTRUSTED/1.0");
                urlConnection.setRequestProperty("Accept", "*/*");
            }

            // On API levels above 7, keep-alive is requested from both the server and the proxy.
            if (android.os.Build.VERSION.SDK_INT > 7) {
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Proxy-Connection",
                        "Keep-Alive");
            }

            urlConnection.setRequestProperty("Content-Length",
                    String.valueOf(contentLength));
            urlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=utf-8");
            // setRequestProperty replaces any existing value for the same key, so this User-Agent
            // is the one sent on every APN.
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        }
    }

    /**
     * 建立连接过程
     */
    private static HttpURLConnection getURLConnection(URL url, Proxy proxy) {
        // Returns null when openConnection throws; the exception is only printed.
        HttpURLConnection postConn = null;
        try {
            if (proxy != null) {
                postConn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                postConn = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postConn;
    }

    /**
     * 连接过程
     */
    private static HttpURLConnection doHttpConnection(byte[] entityData,
                                                      String url, int retry, int overTime) throws IOException {
        HttpURLConnection postConn = null;
        Boolean wapFlag = false;
        OutputStream outStream;
        URL httpUrl;

        String proxy = null;

        // A null url skips everything and returns null.
        if (url != null) {
            // Example: a retry of 0 becomes 3 and 25 becomes 20. A negative retry skips the loop
            // and returns null.
            if (retry == 0) {
                retry = DEF_SEND;
            }

            if (retry > MAX_SEND) {
                retry = MAX_SEND;
            }

            // An overTime of 0 becomes a 20-second read timeout.
            if (overTime == 0) {
                overTime = DEF_OVERTIME;
            }

            String APN = NetWork.getAPN();
            if (APN.equals("unknown")) {
            }

            // WAP APNs route through an HTTP proxy; every other APN connects directly.
            if (APN.equals("ctwap")) {
                proxy = CTWAP;
                wapFlag = true;
            } else if (APN.equals("cmwap") || APN.equals("uniwap")) {
                proxy = CMWAP;
                wapFlag = true;
            }
            // Cleared before the attempts so that a code from an earlier request is not reported
            // for this one.
            mRespondCode = 0;
            if (url.startsWith("http://") == false) {
                url = "http://" + url;
            }
            int code;
            for (int i = 0; i < retry; i++) {
                // The previous attempt's connection is released before a new one is opened.
                if (postConn != null) {
                    postConn.disconnect();
                }

                httpUrl = new URL(url);
                if (wapFlag && proxy != null) {
                    postConn = getURLConnection(
                            httpUrl,
                            new Proxy(java.net.Proxy.Type.HTTP,
                                    new InetSocketAddress(proxy, 80)));
                } else {
                    postConn = getURLConnection(httpUrl, null);
                }

                // This is also true when getURLConnection returned null, so a failed open ends all
                // retries with an IOException.
                if (!(postConn instanceof HttpURLConnection)) {
                    throw new IOException();
                }
                // The connect timeout is fixed at 15 s, and the read timeout is overTime seconds;
                // for example, 20 gives 20000 ms.
                postConn.setConnectTimeout(15000);
                postConn.setReadTimeout(overTime * 1000);
                postConn.setDoOutput(true);
                postConn.setDoInput(true);
                postConn.setUseCaches(false);
                postConn.setInstanceFollowRedirects(true);

                // Headers must be set before getOutputStream, which opens the connection; setting
                // them afterwards throws IllegalStateException.
                setHttpHead(postConn, entityData.length);

                // entityData must be non-null, since its length and bytes are used. An IOException
                // here, such as a refused connection, leaves the method and ends the retries.
                outStream = postConn.getOutputStream();
                if (outStream != null) {
                    outStream.write(entityData);
                    outStream.flush();
                    outStream.close();
                }

                try {
                    // The connection is already open by now, and connect on an open
                    // HttpURLConnection is ignored.
                    postConn.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reading the status reads the response headers. A timeout or I/O error here also
                // propagates to the caller.
                code = postConn.getResponseCode();
                YLog.i(TAG, "doHttpConnection:" + i + " HTTP Code: " + code);
                System.out.println(postConn.getHeaderFields());
                // A non-200 status is recorded, then the loop waits one second and tries again.
                // Example: a retry of 3 with three 500 responses makes three requests, sleeps
                // about 3 s, leaves mRespondCode at 500 and returns the last connection.
                if (code != HttpURLConnection.HTTP_OK) {
                    mRespondCode = code;
                    SystemClock.sleep(1000);
                    continue;
                }
                // getContentLength is -1 when the header is missing, so such a reply is also
                // marked 600. The loop still stops, and the wrappers read the body anyway.
                int rl = postConn.getContentLength();
                if (rl < 15) {
                    mRespondCode = 600;
                }
                break;
            }
        }
        return postConn;
    }

    /**
     * 获得Http返回的ResponsCode（0：表示成功，否侧有错误）
     *
     * @return http 状态码
     */
    public static int getRespondCode() {
        // A code of 0 means the last request got a 200 with a declared length of at least 15.
        return mRespondCode;
    }

    /**
     * 执行Http请求,返回byte数组
     *
     * @return byte数组，失败为空
     */
    public static byte[] doHttpRequestByByte(byte[] entityData, String url,
                                             int retry, int overTime) {
        HttpURLConnection postConn = null;
        byte[] reData = null;
        try {
            postConn = doHttpConnection(entityData, url, retry, overTime);

            // The status is checked again because doHttpConnection returns the last connection
            // even when every attempt failed.
            if ((postConn != null)
                    && (postConn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                // The whole body is read, with no minimum length.
                reData = HttpParser.parseByte(postConn.getInputStream());
            }
        } catch (Exception e) {
            // Any exception is logged and turns into a null result.
            YLog.e(TAG, e.toString());
        } finally {
            if (postConn != null) {
                postConn.disconnect();
            }
        }
        return reData;
    }

    /**
     * 执行Http请求,返回JSON数据
     *
     * @return 解析结果
     */
    public static AppType doHttpRequestByJson(byte[] entityData, String url,
                                                         int retry, int overTime, Parser<? extends AppType> parser) {
        HttpURLConnection postConn = null;

        try {
            postConn = doHttpConnection(entityData, url, retry, overTime);

            if ((postConn != null)
                    && (postConn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                // The return value is computed before finally disconnects, so the stream is read
                // while the connection is still open.
                return HttpParser.parseJson(parser, postConn.getInputStream());
            }
        } catch (Exception e) {
            YLog.e(TAG, e.toString());
        } finally {
            if (postConn != null) {
                postConn.disconnect();
            }
        }
        return null;
    }

    /**
     * 执行Http请求,返回byte数组
     *
     * @return byte数组，失败或长度不足时为空
     */
    public static byte[] doHttpRequest(byte[] entityData, String url, int retry,
                                       int overTime) {
        HttpURLConnection postConn = null;
        byte[] reData = null;
        try {
            postConn = doHttpConnection(entityData, url, retry, overTime);
            if ((postConn != null)
                    && (postConn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                // Unlike doHttpRequestByByte, bodies of 15 bytes or fewer come back as null.
                reData = HttpParser.parseHead(postConn);
            }
        } catch (Exception e) {
            YLog.e(TAG, e.toString());
        } finally {
            if (postConn != null) {
                postConn.disconnect();
            }
        }
        return reData;
    }

    /**
     * 执行Http请求,返回utf-8文本
     *
     * @return utf-8格式的String
     */
    public String doHttpRequestByString(byte[] entityData, String url,
                                        int retry, int overTime) {
        HttpURLConnection postConn = null;
        String string = null;

        try {
            postConn = doHttpConnection(entityData, url, retry, overTime);
            if ((postConn != null)
                    && (postConn.getResponseCode() == HttpURLConnection.HTTP_OK)) {
                string = HttpParser.parseUTF8String(postConn);
            }
        } catch (SocketTimeoutException e) {
            // A read timeout that escapes doHttpConnection sets 410, and a refused connection sets
            // 400, overwriting any code the retries recorded. Other exceptions leave the code as
            // it was.
            YLog.e(TAG, e.toString());
            mRespondCode = 410;
        } catch (ConnectException e) {
            mRespondCode = 400;
            YLog.e(TAG, e.toString());
        } catch (Exception e) {
            YLog.e(TAG, e.toString());
        } finally {
            if (postConn != null) {
                postConn.disconnect();
            }
        }
        return string;
    }

    /**
     * 启动HTTPS 这个方法暂时没用--------------------------- HTTPS由于需要SSL，因此比HTTP复杂
     */
    @SuppressWarnings("unused")
    private HttpsURLConnection doHttpsConnection(byte[] entityData,
                                                 String url, int retry, int overTime) throws IOException {
        HttpsURLConnection regConn = null;

        // 用指定的URL初始化连接
        regConn = (HttpsURLConnection) new URL(url).openConnection();
        regConn.setConnectTimeout(15000);
        regConn.setReadTimeout(overTime * 1000);
        // 允许输出后再发送请求
        regConn.setDoOutput(true);
        // 允许读取数据
        regConn.setDoInput(true);
        // 不要缓存
        regConn.setUseCaches(false);
        regConn.setInstanceFollowRedirects(true);

        // The asset-loaded socket factory is applied only if it was created.
        if (url.startsWith("https://") && socketFactory != null) {
            regConn.setSSLSocketFactory(socketFactory);
        }

        OutputStream outStream;

        // With null entityData, no headers are set and no body is written before connect.
        if (entityData != null) {
            // 设置HTTPHeader
            setHttpHead(regConn, entityData.length);
            // 输出
            outStream = regConn.getOutputStream();
            if (outStream != null) {
                outStream.write(entityData);
                outStream.flush();
                outStream.close();
            }
        }

        regConn.connect();

        return regConn;
    }

    /**
     * HTTPS主机名校验的静态类
     */
    public static class MyHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String paramString, SSLSession paramSSLSession) {
            // Accepts a session only when the host name equals the one fixed here; a null host
            // name throws NullPointerException.
            return paramString.equals("app.vendor.example");
        }
    }

    /**
     * HTTPS证书的静态类
     */
    public static class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            if (chain == null) {
                throw new IllegalArgumentException(
                        "checkServerTrusted is null");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * 生成信任assets中srca.cer证书的SSLContext
     *
     * @return SSLContext实例
     */
    @SuppressWarnings("unused")
    private static SSLContext getSSLContext()
            throws NoSuchAlgorithmException, IOException,
            CertificateException, KeyStoreException,
            UnrecoverableKeyException, KeyManagementException {
        // Builds a TLS context from one certificate in the srca.cer asset. The certificate goes
        // into an empty PKCS12 store under alias trust, and the same store feeds both the key
        // manager, with a null password, and the trust manager.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        InputStream inStream = CrmApplication.getApp().
                getAssets().open("srca.cer");
        CertificateFactory cerFactory = CertificateFactory
                .getInstance("X.509");
        Certificate cer = cerFactory.generateCertificate(inStream);
        KeyStore kStore = KeyStore.getInstance("PKCS12");
        kStore.load(null, null);
        kStore.setCertificateEntry("trust", cer);
        KeyManagerFactory keyFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(kStore, null);
        TrustManagerFactory tFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tFactory.init(kStore);
        sslContext.init(keyFactory.getKeyManagers(),
                tFactory.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

}
