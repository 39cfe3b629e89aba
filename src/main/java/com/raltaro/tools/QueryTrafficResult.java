/*
 * Result screen that shows the query_traffic_result layout under a title bar whose left button
 * closes it and whose right button is hidden.
 */
package com.raltaro.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class QueryTrafficResult extends Activity {

    private CommonTitleView mTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_traffic_result);
        mTitle = (CommonTitleView)findViewById(R.id.querytrafficresult_titlebar);
        mTitle.setTitle("查询结果");
        // Calling finish returns the user to the screen that started this one.
        mTitle.setLeftButton("返回", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setRightButtonGone();
    }
}
