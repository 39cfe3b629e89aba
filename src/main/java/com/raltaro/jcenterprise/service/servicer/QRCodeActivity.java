/*
 * Shows the logged-in user's service-station QR code and lets the user save a framed copy to the
 * gallery. On create it shows the cached QR bitmap at once, then queries the station list.
 * SearchStationInformer fills the text fields from the first station and createQRCodeAndSave
 * rebuilds the QR, overlays a logo and caches it under "service_" plus the user id, the key
 * QRCodeSreenShotActivity also reads. The save button needs a station name from a successful
 * query. It scales the QR with zoomImg, composes it onto a frame with saveQRCode and writes the
 * result to DCIM.
 */
package com.raltaro.jcenterprise.service.servicer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.service.DnGetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.GetAppServerPointProtocol;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 服务站二维码
 **/
public class QRCodeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = QRCodeActivity.class.getSimpleName();
    //从相册选择图片
    public static final int REQUEST_PICK_IMAGE = 11101;
    //服务站的列表
    private List<ServerStationItem> mStationList = new ArrayList<>();

    /**
     * Current QR bitmap: the cached copy from initQRPhoto until a successful query replaces it.
     * The save button uses it as its source.
     */
    private Bitmap bitmap;

    //服务站的名称;
    private TextView mTvServiceStation;
    //服务站的名称;
    private TextView mTvServiceStationName;
    //服务站的联系人电话号码;
    private TextView mTvPhoneNum;
    //服务站的服务代码;
    private TextView mTvIdentifyNum;
    //服务站的地址;
    private TextView mTvAddress;
    //屏幕宽度，高度，像素
    private int screenWidthPixels, screenHeightPixels;
    //是否是高分辨率的手机
    private boolean mIsHightRatio;
    //二维码图片
    private ImageView mIvQRCode;

    //二维码宽度
    private int QR_WIDTH = 200;

    //二维码高度
    private int QR_HEIGHT = 200;


    //项目名标志
    private String SERVICE = "service_";

    /**
     * Set only when a query returns at least one station; the save button refuses to save while
     * this is null or empty.
     */
    private String mStrServiceStationName;
    // 设置标题和按钮
    private CommonTitleView mTitle;

    /**
     * Progress dialog shared by showDialog and dismissDialog; it stays null until the refresh
     * button is first pressed.
     */
    private Dialog mLoginProgressDialog;
    //权限数组
    private String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private TextView mTvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // checkPixels runs before any save so mIsHightRatio is ready for saveQRCode, and initView
        // runs before initQRPhoto because the latter writes into mIvQRCode.
        checkPixels();
        initActionBar();
        initView();
        initQRPhoto();
        GetAppServerPointProtocol oldStationList = GetAppServerPointProtocol.getInstance();
        // The first query shows no progress dialog; only the refresh button opens one, so
        // dismissDialog has nothing to close here.
        oldStationList.getAppServerPointByOid(PrefsSys.getLoginOid(), new SearchStationInformer());
    }

    /**
     * 检测设备参数
     */
    private void checkPixels() {
        // 获取屏幕分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPixels = displayMetrics.widthPixels;
        screenHeightPixels = displayMetrics.heightPixels;
        // High ratio is false only when both sides are under 1080. A 720x1280 screen has a height
        // that is not under 1080, so it counts as high ratio and gets the larger name text.
        if (screenWidthPixels < 1080 && screenHeightPixels < 1080) {
            mIsHightRatio = false;
        } else {
            mIsHightRatio = true;
        }
    }

    /**
     * 初始化二维码照片
     */
    private void initQRPhoto() {
        // Reads the QR bitmap cached under the same key that createQRCodeAndSave writes, so a
        // previous result shows before the network answers.
        bitmap = PhotoUtil.getInstance().getBitmap(SERVICE + PrefsSys.getUserId());
        if (bitmap != null) {
            mIvQRCode.setImageBitmap(bitmap);
        }
    }

    /**
     * 初始化一些基本控件状态
     */
    private void initView() {
        //服务站的名称;
        mTvServiceStation = (TextView) findViewById(R.id.tv_service_station);
        //服务站的名称;
        mTvServiceStationName = (TextView) findViewById(R.id.tv_service_station_name);
        //服务站的服务代码;
        mTvIdentifyNum = (TextView) findViewById(R.id.tv_identify_num);
        //服务站的联系人电话号码;
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        //服务站的地址;
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        //二维码
        mIvQRCode = (ImageView) findViewById(R.id.iv_qr_code);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mTvSave.setOnClickListener(this);
    }

    /**
     * 设置actionbar
     */
    private void initActionBar() {


        mTitle = (CommonTitleView) findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(getResources().getString(R.string.service_station_qr_code));

        mTitle.setLeftButton(getResources().getString(R.string.back),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTitle.setRightButton("刷新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the cancellable dialog before the request so the informer can dismiss it
                // when the answer arrives.
                showDialog();
                GetAppServerPointProtocol oldStationList = GetAppServerPointProtocol.getInstance();
                oldStationList.getAppServerPointByOid(PrefsSys.getLoginOid(), new SearchStationInformer());

            }
        });
    }

    /**
     * 显示查询Dialog
     */
    private void showDialog() {
        mLoginProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在查询服务站信息");
        mLoginProgressDialog.setCancelable(true);
        // Cancelling the dialog asks the shared protocol instance to stop the running request.
        mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                GetAppServerPointProtocol oldStationList = GetAppServerPointProtocol.getInstance();
                oldStationList.stopLogin();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // The station name is drawn onto the saved image, so saving is blocked until a
                // query has supplied one.
                if (mStrServiceStationName != null && mStrServiceStationName.length() != 0) {
                    Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_frame);
                    int bitWidth = frameBitmap.getWidth();
                    // The QR size and both offsets scale with the frame's width relative to 1080.
                    // For a 1080-wide frame the ratio is 1, so the QR becomes 715x715 and is drawn
                    // at y=715, and the name baseline sits at y=380.
                    int width = (int) (715 * GpsUtils.div(bitWidth, 1080.0, 2));
                    int height = (int) (380 * GpsUtils.div(bitWidth, 1080.0, 2));
                    //权限回调
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The save stops here and resumes in onRequestPermissionsResult, which
                        // calls onClick again once the permission is granted.
                        ActivityCompat.requestPermissions(QRCodeActivity.this, mPermissionList, 100);
                        break;
                    }
                    //更改二维码图片大小
                    Bitmap bitmap1 = zoomImg(bitmap, width, width);
                    //保存带背景的图片
                    Bitmap bitmap = saveQRCode(frameBitmap, bitmap1, width, height);
                    // The same millisecond value names the DCIM file and builds the path in the
                    // media-scan broadcast below, so both refer to one file.
                    long millilsFormDateTime = GpsUtils.getMillilsFormDateTime(GpsUtils.getDateTime());
                    Bitmap bitmap2 = PhotoUtil.getInstance().getBitmapAndSaveToDCIM(bitmap, millilsFormDateTime + "", 60, "", "");
                    if (bitmap2 != null) {
                        new WarningView().toast(this, "已保存到系统相册");
                        // The scan broadcast makes the new file appear in the system gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Constant.FILE_IMAGE_DCIM + millilsFormDateTime + ".jpg")));
                    } else {
                        new WarningView().toast(this, "保存失败");

                    }

                } else {
                    new WarningView().toast(this, "没有查询到服务站信息，无法保存");
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] answers WRITE_EXTERNAL_STORAGE because it is first in mPermissionList;
        // on a grant the save is retried by simulating a click.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClick(mTvSave);
        }
    }

    /**
     * 隐藏查询Dialog
     */
    private void dismissDialog() {
        if (mLoginProgressDialog != null) {
            mLoginProgressDialog.dismiss();
        }
    }

    /**
     * @param name
     * @param address
     * @param mobiles         服务站联系人电话
     * @param identifyNum     服务站服务代码
     * @description 创建二维码
     */
    private void createQRCodeAndSave(String name, String address, String mobiles, String identifyNum) {

        // The content is one "label:value" line per field, joined by newlines: station name,
        // service code, phone, address, user name and user SIM.
        String qr_content = getResources().getString(R.string.service_station_name) + ":" + name + "\n" + "服务代码" + ":" + identifyNum + "\n" + getResources().getString(R.string.photonum) + ":"
                + mobiles + "\n" + getResources().getString(R.string.address) + ":" + address + "\n" + getString(R.string.user_name)
                + ":" + PrefsSys.getUserName() + "\n" + getString(R.string.user_sim)
                + ":" + PrefsSys.getUserSim();
        try {
            //二维码配置参数
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // A UTF-8 character set is requested so the Chinese labels and values survive
            // encoding.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            //生成二维码
            BitMatrix matrix = new QRCodeWriter().encode(qr_content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // The pixel array is row-major, so module (x, y) lands at index width*y+x. For
            // example, (3, 1) in a 200-wide code is index 203.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white.
                        pixels[width * y + x] = 0xff000000;
                    } else {
                        pixels[width * y + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            //往二维码中添加图片logo
            Bitmap emptyLogin = BitmapFactory.decodeResource(getResources(), R.drawable.car111);
            // addLogin returns null only if the QR bitmap is null or drawing fails, so the plain
            // QR is kept in those cases.
            if (addLogin(bitmap, emptyLogin) != null) {
                bitmap = addLogin(bitmap, emptyLogin);
            }

            //保存到本地
            PhotoUtil.getInstance().deletePhoto(SERVICE + PrefsSys.getUserId());
            // The old cached file is deleted first, then the new bitmap is saved under the same
            // key. The returned bitmap is what the view shows.
            bitmap = PhotoUtil.getInstance().getBitmapAndSaveToFile(bitmap, SERVICE + PrefsSys.getUserId(), 100, "", "");
            //刷新界面
            mIvQRCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：二维码中增加logo
     *
     * @param bm_QR    二维码图片
     * @param bm_login logo图片
     * @return 带logo的二维码，logo为null时返回原二维码
     */
    private Bitmap addLogin(Bitmap bm_QR, Bitmap bm_login) {
        //判断两张图片是否为null
        if (bm_QR == null) {
            // With no QR there is nothing to draw on; with no logo the QR is returned unchanged.
            return null;
        }
        if (bm_login == null) {
            return bm_QR;
        }
        int bm_QR_Width, bm_QR_Height, bm_login_Width, bm_login_Height;
        bm_QR_Width = bm_QR.getWidth();
        bm_QR_Height = bm_QR.getHeight();
        bm_login_Width = bm_login.getWidth();
        bm_login_Height = bm_login.getHeight();

        //logo缩放比例
        float scale_login = ((float) bm_QR_Width) / (4 + 1) / (float) bm_login_Width;

        // The logo scale is the QR width divided by 5, then by the logo width, so the logo always
        // spans one fifth of the QR. The canvas is scaled about the QR centre, and the logo is
        // drawn centred in unscaled coordinates, so it stays centred. For a 200px QR and a 100px
        // logo the scale is 0.4, and the logo lands 40px wide between x=80 and x=120.
        Bitmap bitmap = Bitmap.createBitmap(bm_QR_Width, bm_QR_Height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);

            // The QR is drawn before the canvas is scaled so it keeps its full size.
            canvas.drawBitmap(bm_QR, 0, 0, null);

            //将画布调整到中心位置 方便计算
            canvas.scale(scale_login, scale_login, bm_QR_Width / 2, bm_QR_Height / 2);

            //将要缩放的图片绘制到画布：图片过大，需要缩放，原来的坐标不变，将画布调整好位置，根据缩放比例原图要向左边偏离
            canvas.drawBitmap(bm_login, (bm_QR_Width - bm_login_Width) / 2, (bm_QR_Height - bm_login_Height) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();

        } catch (Exception e) {
            bitmap = null;

            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存二维码
     *
     * @param bm_QR      背景图
     * @param bm_login   二维码
     * @param logoWidth  二维码宽度，同时作为二维码绘制的纵坐标
     * @param textHeight 文字绘制的纵坐标
     * @return 合成后的图片，二维码为null时返回背景图
     */
    private Bitmap saveQRCode(Bitmap bm_QR, Bitmap bm_login, int logoWidth, int textHeight) {
        //判断两张图片是否为null
        if (bm_QR == null) {
            return null;
        }
        if (bm_login == null) {
            return bm_QR;
        }
        int bm_QR_Width, bm_QR_Height, login_width;
        bm_QR_Width = bm_QR.getWidth();
        bm_QR_Height = bm_QR.getHeight();
        login_width = bm_login.getWidth();

        // The output matches the background's size in RGB_565, so it carries no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(bm_QR_Width, bm_QR_Height, Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.text_color));

        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);

        //计算字体宽度
        if (mIsHightRatio) {
            // On high-ratio screens the name is drawn at size 100, otherwise at 50.
            paint.setTextSize(100);
        } else {
            //小分辨率的和支持正常的使用
            paint.setTextSize(50);

        }
        // The measured text width centres the name: x = (frame width - name width) / 2.
        float nameWidth = paint.measureText(mStrServiceStationName);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bm_QR, 0, 0, null);
            // 把name值画到画布上
            canvas.drawText(mStrServiceStationName, (float) (GpsUtils.div(bm_QR_Width - nameWidth, 2.0, 2)), textHeight, paint);
            // The QR is centred horizontally and its top edge uses logoWidth as the y coordinate,
            // which places it below the name.
            canvas.drawBitmap(bm_login, (float) GpsUtils.div((bm_QR_Width - login_width), 2.0, 2), logoWidth, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * @param bm     图片
     * @param width  宽度
     * @param height 高度
     * @return
     * @description 修改图片大小
     */
    public static Bitmap zoomImg(Bitmap bm, int width, int height) {
        // 获得图片的宽高
        int width1 = bm.getWidth();
        int height1 = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) width) / width1;
        // The two axes are scaled independently, so a target that is not square distorts the
        // image. Scaling a 200x200 QR to 715x715 uses 3.575 on both axes.
        float scaleHeight = ((float) height) / height1;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The Matrix carries the scale into createBitmap, which produces a new bitmap with
        // filtering enabled.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width1, height1, matrix, true);
        return newbm;
    }

    /**
     * @param stationName 服务站名
     * @param description 服务站描述（地址）
     * @param phone       服务站电话
     * @param identifyNum 服务站服务代码
     *                    description 设置服务站信息
     */
    private void setBaseInform(String stationName, String description, String phone, String identifyNum) {
        // The station name fills two views, mTvServiceStation and mTvServiceStationName.
        mTvAddress.setText(description);
        mTvServiceStationName.setText(stationName);
        mTvServiceStation.setText(stationName);
        mTvPhoneNum.setText(phone);
        mTvIdentifyNum.setText(identifyNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * @description 查询服务站的信息
     */

    private class SearchStationInformer implements Informer {

        @Override
        public void informer(int rc, AppType host) throws IOException {
            // A 400 code with no result object is reported right away, and the dialog is closed.
            if (host == null && 400 == rc) {

                new WarningView().toast(QRCodeActivity.this, rc, null);

                dismissDialog();
            }

            // Only a zero outer code that holds a zero inner code is treated as success; any other
            // outer code is shown as an error.
            if (rc == 0) {
                DnGetAppServerPointProtocol remoteHelp = (DnGetAppServerPointProtocol) host;
                if (remoteHelp != null&&remoteHelp.getRc()==0) {
                    mStationList = remoteHelp.getItemList();
                    if (mStationList.size() > 0) {
                        // Only the first station in the returned list is used, for both the
                        // display and the QR code.
                        String stationName = mStationList.get(0).getName();
                        mStrServiceStationName = mStationList.get(0).getName();
                        String description = mStationList.get(0).getAddress();
                        String phone = mStationList.get(0).getMobiles();
                        //去掉最后一个字符
                        String substring = "";
                        // The service code is the stored identify number with its last character
                        // removed. For example, "A1234X" becomes "A1234", and an empty value stays
                        // "".
                        if (PrefsSys.getIdentifyNum().length() >= 1) {
                            substring = PrefsSys.getIdentifyNum().substring(0, PrefsSys.getIdentifyNum().length() - 1);
                        }
                        String identifyNum = substring;
                        //设置服务站的信息
                        setBaseInform(stationName, description, phone, identifyNum);
                        //保存二维码到本地
                        createQRCodeAndSave(stationName, description, phone, identifyNum);
                        // The QR is rebuilt and cached before the dialog closes, so the image view
                        // already shows the new code.
                        dismissDialog();
                    }

                } else {
                    dismissDialog();

                    new WarningView().toast(QRCodeActivity.this, remoteHelp.getRc(), remoteHelp.getErrMsg());
                }
            } else {
                dismissDialog();
                new WarningView().toast(QRCodeActivity.this, rc, null);
            }
        }

    }

}
