/*
 * Shows a web page inside the app. onCreate reads the url, title and type extras from the
 * launching Intent and uses type to pick both the title-bar text and the address to load.
 * setControl then binds the views, and setWebStyle configures the WebView and loads the page.
 * MyWebViewClient keeps clicked links inside the same WebView, and onKeyDown makes the Back key
 * step back through the page history until none is left.
 */
package com.raltaro.jcenterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * 主要是显示一个带URL的网页
 *
 */
public class WebBrowser extends Activity
{   /**
     * WebView 主要是用此控件加载
     */
    WebView mWebView;
    /**
     * 标题
     */
    TextView mTitle;
    /**
     * EditText url 显示网址
     */
    EditText url;
    /**
     * 控件 RelativeLayout myLayout_top
     */
    private RelativeLayout myLayout_top;
    /**
     * Titlebar控件
     */
    private CommonTitleView mTitleBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        Intent intent = getIntent();
        //获取传递来的URL
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // type decides both the title and the address below; when type is null, the title and url
        // extras are used exactly as passed.
        String type = intent.getStringExtra("type");
        mTitleBar = (CommonTitleView) findViewById(R.id.service_station_titlebar);

        // If type is set but matches none of the five known values, this chain sets no title and
        // the load chain below loads nothing, leaving the WebView empty.
        if (type == null) {
            mTitleBar.setTitle(title);
        }else{

            if (type.equals("pictureWeb")) {
                mTitleBar.setTitle(title);
            }
            else if (type.equals("guangfangWeb")) {
                mTitleBar.setTitle("官方网址");
            }
            else if(type.equals("qiyedongtai")){
                mTitleBar.setTitle("企业动态");
            }
            else if(type.equals("kachezhangting")){
                mTitleBar.setTitle("卡车展厅");
            }
            else if(type.equals("weizhang")){
                mTitleBar.setTitle("违章查询");
            }

        }

        // The left button closes the activity directly, without walking back through the page
        // history the way the Back key does.
        mTitleBar.setLeftButton(getResources().getString(R.string.back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTitleBar.setRightButtonGone();
        // j falls in 1..100 because Math.random() returns a value in [0,1); for example, 0.364
        // gives (int)36.4 = 36, plus 1 = 37.
        int  j=(int)(Math.random()*100)+1;
        //控件定义
        setControl();
        // setControl above must run before this block, because setWebStyle uses mWebView, which
        // stays null until setControl assigns it.
        if(type != null){

            if(type.equals("pictureWeb")){
                setWebStyle(url);
            }else if (type.equals("guangfangWeb")) {
                setWebStyle("http://www.dfcv.com.cn/");
            }else if(type.equals("qiyedongtai")){
                Log.e("url0913",url);
                // For the two news and showroom types, j is appended as query parameter a, so a
                // url X with j = 37 is loaded as X?a=37 and the address differs from call to call.
                setWebStyle(url+"?a="+j);
            }else if(type.equals("kachezhangting")){
                Log.e("url0913",url);
                setWebStyle(url+"?a="+j);
            }else if(type.equals("weizhang")){
                setWebStyle(url);
            }




        }else{
            //加载网页
            setWebStyle(url);
        }



    }

    /**
     * Binds the WebView and hides the address field and the top bar, so the user sees only the
     * title bar and the page.
     */
    private void setControl()
    {
        myLayout_top = (RelativeLayout) findViewById(R.id.MyLayout_top);
        url = (EditText) findViewById(R.id.urltext);
        url.setVisibility(View.INVISIBLE);
        mWebView=(WebView)findViewById(R.id.webshow);
        myLayout_top.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables JavaScript, zoom with the built-in controls, single-column layout and a 200 percent
     * starting scale, then loads url; each call applies these settings again before loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebStyle(String url)
    {
        mWebView.getSettings().setJavaScriptEnabled(true);//设置支持JS
        /**
          * 支持缩放功能，会通过html的meta标签来读取网页设定的是否能够缩放。比如有的可以缩放，有的不可以缩放比例
         */
        mWebView.getSettings().setSupportZoom(true);//设置是否支持缩放
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置让网页占满屏幕
        mWebView.setInitialScale(200);//设置加载网页的初始缩放比例
        mWebView.getSettings().setSupportZoom(true);//设定支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//设置原始缩放控件是否显示
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//设置显示滚动条
        mWebView.requestFocus();//请求获取焦点
        //加载需要显示的网页
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new MyWebViewClient());//自己的设置
    }

    /**
     * 为了使网页也能加载，在手机端也可以打开一个网址，重写了WebViewClient
     *
     */
    class MyWebViewClient extends WebViewClient
    {
        //控制在点击网页中的链接时，网页仍然显示
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the link in this same view and returning true marks the request as handled,
            // so the WebView does not pass it to another app.
            view.loadUrl(url);
            return true;//如果为false则有自己浏览器
        }
    }

    /**
     * 重写了onKeyDown(int keyCode, KeyEvent event)， 这是监听Android
     * 手机端键盘的方法，当侦听到key时返回true,Back键是keyCode ==
     * KeyEvent.KEYCODE_BACK
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // With history available, Back goes to the previous page and the key is consumed; with no
        // history left, the activity finishes and the key still reaches the superclass. Every
        // other key goes straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mWebView.canGoBack())
            {
                //返回上一个页面
                mWebView.goBack();
                return true;//返回true不会调用系统的返回键
            }
            else
            {
                this.finish();
            }
        }
        //如果不做任何处理，点击手机的回退键，程序会退出
        return super.onKeyDown(keyCode, event);
    }
}
