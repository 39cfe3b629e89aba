/*
 * Hosts DetailExerciseFragment in the container of its layout.
 */
package com.raltaro.jcenterprise;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raltaro.dongfengnandou.R;

public class DetailExerciseActivity extends FragmentActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_exercise);
        // Only on first creation: after recreation the fragment manager restores the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,new DetailExerciseFragment()).commit();
        }
    }

}
