/*
 * onCreate builds the title bar first, with a back button that closes the screen and no right
 * button. It then fills two text views from the extras of the intent that started the screen.
 */
package com.raltaro.userfeedbackreply;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

/**
 * 服务推广消息详情：显示消息中心传来的 "Title" 和 "Content"
 */
public class ServicePushDetailActivity extends Activity {

    private CommonTitleView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_push_detail);
        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle("消息详情");
        mTitle.setLeftButton(getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();

        // getExtras is null when the intent carried no extras, and both views then keep what the
        // layout gives them.
        Bundle bundle = getIntent().getExtras();
        TextView tvTitle = (TextView) findViewById(R.id.tv_push_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_push_content);
        if (bundle != null) {
            // A missing key gives null, which the TextView shows as empty text.
            tvTitle.setText(bundle.getString("Title"));
            tvContent.setText(bundle.getString("Content"));
        }
    }
}
