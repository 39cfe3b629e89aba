/*
 * Lists twelve maintenance publicity rows and opens each one as a web page. onCreate sets up the
 * title bar, then binds the twelve RelativeLayout rows and registers the activity itself as their
 * click listener. onClick maps the tapped row's id to a page id. It then starts WebBrowser with a
 * type, a title and a URL built from that page id and a random number.
 */
package com.raltaro.jcenterprise.publicity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.WebBrowser;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * The activity is the single click listener for all twelve rows, so one switch on the view id
 * routes every tap.
 */
public class MaintainPublicityActivity extends Activity implements View.OnClickListener {

    private CommonTitleView mTitle;

    /**
     * Rows rela1 to rela12 of the layout; the fields are read only in initView, to attach the
     * listener.
     */
    private RelativeLayout mRela1;
    private RelativeLayout mRela2;
    private RelativeLayout mRela3;
    private RelativeLayout mRela4;
    private RelativeLayout mRela5;
    private RelativeLayout mRela6;
    private RelativeLayout mRela7;
    private RelativeLayout mRela8;
    private RelativeLayout mRela9;
    private RelativeLayout mRela10;
    private RelativeLayout mRela11;
    private RelativeLayout mRela12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_new_publicity);

        initTitle();
        initView();
    }

    private void initView() {

        // Each id must exist in activity_maintain_new_publicity, or findViewById returns null and
        // the setOnClickListener call below throws.
        mRela1 = (RelativeLayout) findViewById(R.id.rela1);
        mRela2 = (RelativeLayout) findViewById(R.id.rela2);
        mRela3 = (RelativeLayout) findViewById(R.id.rela3);
        mRela4 = (RelativeLayout) findViewById(R.id.rela4);
        mRela5 = (RelativeLayout) findViewById(R.id.rela5);
        mRela6 = (RelativeLayout) findViewById(R.id.rela6);
        mRela7 = (RelativeLayout) findViewById(R.id.rela7);
        mRela8 = (RelativeLayout) findViewById(R.id.rela8);
        mRela9 = (RelativeLayout) findViewById(R.id.rela9);
        mRela10 = (RelativeLayout) findViewById(R.id.rela10);
        mRela11 = (RelativeLayout) findViewById(R.id.rela11);
        mRela12 = (RelativeLayout) findViewById(R.id.rela12);
        mRela1.setOnClickListener(this);
        mRela2.setOnClickListener(this);
        mRela3.setOnClickListener(this);
        mRela4.setOnClickListener(this);
        mRela5.setOnClickListener(this);
        mRela6.setOnClickListener(this);
        mRela7.setOnClickListener(this);
        mRela8.setOnClickListener(this);
        mRela9.setOnClickListener(this);
        mRela10.setOnClickListener(this);
        mRela11.setOnClickListener(this);
        mRela12.setOnClickListener(this);
    }

    private void initTitle() {
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(this.getResources().getString(R.string.maintain_publicity));
        // The back button only finishes this activity, returning to the screen below it on the
        // stack.
        mTitle.setLeftButton(this.getResources().getString(R.string.back), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaintainPublicityActivity.this.finish();
            }
        });
        mTitle.setRightButtonGone();
    }

    @Override
    public void onClick(View v) {
        // One Intent and one random number are built per tap, before the id is checked; a tap on
        // any other view reaches default and the Intent is dropped unused.
        Intent intent = new Intent();
        double random = Math.random();
        // random query parameter so the page is not served from cache
        int nun = (int) (random * 1000000);
        switch (v.getId()) {
        // Rows 1 to 10 map to page ids 1-1 through 1-10, row 11 to 2-1 and row 12 to 3-1. Every
        // case sends the same type and title, so only the id in the URL differs.
        case R.id.rela1:
            // The Intent carries no action, so setClass alone decides that WebBrowser opens; the
            // extra keys are plain strings that the receiving activity must look up by the same
            // names.
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            // With nun 427183, for example, tapping row 1 opens maintenence.html?id=1-1&a=427183.
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-1&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela2:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-2&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela3:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-3&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela4:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-4&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela5:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-5&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela6:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-6&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela7:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-7&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela8:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-8&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela9:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-9&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela10:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            intent.putExtra("url", "http://service.example/maintenence.html?id=1-10&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela11:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            // Row 11 breaks the 1-n pattern and opens page id 2-1.
            intent.putExtra("url", "http://service.example/maintenence.html?id=2-1&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        case R.id.rela12:
            intent.putExtra("type", "pictureWeb");
            intent.putExtra("title", "保养件公示");
            // Row 12 likewise opens page id 3-1.
            intent.putExtra("url", "http://service.example/maintenence.html?id=3-1&a=" + nun);
            intent.setClass(this, WebBrowser.class);
            MaintainPublicityActivity.this.startActivity(intent);
            break;
        default:
            break;

        }
    }

}
