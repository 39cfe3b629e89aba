/*
 * Hosts the ranking screen by placing a PaiHangBangFragment into the container view.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raltaro.dongfengnandou.R;

/**
 * 排行榜
 */
public class PaiHangBangActivity extends FragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_hang_bang);
        // On recreation the fragment manager restores the earlier fragment, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PaiHangBangFragment()).commit();
        }
    }

}
