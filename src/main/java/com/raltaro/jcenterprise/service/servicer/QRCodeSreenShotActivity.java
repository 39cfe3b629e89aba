/*
 * Shows the cached service-station QR code full screen and immediately asks for permission to
 * capture the screen. The image is read from the same "service_"-plus-user-id cache key that
 * QRCodeActivity writes. After permission is granted, the capture grant goes to Shotter with a
 * file name ending in "_shot", and the activity finishes once Shotter reports it is done.
 */
package com.raltaro.jcenterprise.service.servicer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltaro.dongfengnandou.R;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.views.WarningView;

/**
 * 服务站截屏
 **/
public class QRCodeSreenShotActivity extends Activity {
    private static final String TAG = QRCodeSreenShotActivity.class.getSimpleName();

    /**
     * 请求二维码截屏
     */
    public static final int REQUEST_MEDIA_PROJECTION = 10387;

    /**
     * Holds the cached QR image; it is only used to fill mIvQRCode.
     */
    private Bitmap bitmap;


    //二维码图片
    private ImageView mIvQRCode;


    //项目名标志
    private String SERVICE = "service_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar, so the capture contains the QR layout without
        // system chrome.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qr_code_screen_shot);

        initView();
        initQRPhoto();
        // The capture request follows initQRPhoto so the QR image is already in the view when the
        // capture starts.
        requestScreenShot();
    }

    /**
     * 本地屏幕截屏,需要判断SDK版本,保存到本地的文件夹
     */
    public void requestScreenShot() {
        // Screen capture is available from API 21; older devices only get a toast, and the
        // activity stays open.
        if (Build.VERSION.SDK_INT >= 21) {
            startActivityForResult(createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } else {
            toast("版本过低,无法截屏");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Intent createScreenCaptureIntent() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context
                .MEDIA_PROJECTION_SERVICE);
        return mediaProjectionManager.createScreenCaptureIntent();
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                if (resultCode == RESULT_OK && data != null) {
                    //文件路径名
                    Shotter shotter = new Shotter(this, resultCode, data, SERVICE + PrefsSys.getUserId() + "_shot");
                    // Shotter receives this activity, the result code, the grant intent and the
                    // target file name. Its callback confirms success and closes the activity.
                    shotter.startScreenShot(new Shotter.OnShotListener() {
                        @Override
                        public void onFinish() {
                            new WarningView().toast(QRCodeSreenShotActivity.this, "保存成功");
                            finish();
                        }
                    });
                } else if (resultCode == RESULT_CANCELED) {
                    new WarningView().toast(this, "保存失败");

                } else {
                    new WarningView().toast(this, "保存失败");
                }

                break;
        }
    }

    /**
     * 初始化二维码照片
     */
    private void initQRPhoto() {
        // Reads the bitmap QRCodeActivity cached; if no code has been generated yet, the view
        // stays empty.
        bitmap = PhotoUtil.getInstance().getBitmap(SERVICE + PrefsSys.getUserId());
        if (bitmap != null) {
            mIvQRCode.setImageBitmap(bitmap);
        }
    }

    /**
     * 初始化一些基本控件状态
     */
    private void initView() {
        mIvQRCode = (ImageView) findViewById(R.id.iv_qr_code);
    }


}
