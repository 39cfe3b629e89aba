/*
 * Shows the system message screen, with a title bar holding a clear button and a back button.
 */
package com.raltaro.jcenterprise;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.views.CommonTitleView;

public class NoMessageActivity extends Activity
{
    private CommonTitleView ctv;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_message);
        ctv = (CommonTitleView)findViewById(R.id.service_station_titlebar);
        ctv.setTitle("系统消息");
        // The clear button is installed with a click handler that does nothing.
        ctv.setRightButton("清空", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        ctv.setLeftButton("返回", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back closes this screen.
                NoMessageActivity.this.finish();
            }
        });

    }

}
