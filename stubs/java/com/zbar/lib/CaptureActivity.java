/*
 * Stand-in for the outside camera scanner com.zbar.lib.CaptureActivity (ZBar, not served by
 * any registry; a device, not rebuilt). It does not scan: it returns the text it is given
 * as the scanned code, under the extra "scancode" with RESULT_OK, and RESULT_CANCELED (no
 * data) otherwise. The text comes from the starting intent's "scancode" extra (the screen
 * then closes at once) or is typed into the screen's field and confirmed with its button.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static final String EXTRA_SCANCODE = "scancode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        // Nothing here opens the camera, so a code comes only from this extra or the typed field,
        // unlike the ZBar capture screen, which decodes codes from the camera preview.
        String given = getIntent().getStringExtra(EXTRA_SCANCODE);
        if (given != null && given.length() > 0) {
            finishWithCode(given);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("扫描结果");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input.getText().toString().trim();
                if (code.length() > 0) {
                    finishWithCode(code);
                }
            }
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    private void finishWithCode(String code) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCANCODE, code));
        finish();
    }
}
