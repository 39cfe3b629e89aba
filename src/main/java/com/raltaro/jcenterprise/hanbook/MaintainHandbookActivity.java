/*
 * Lets the user pick a car class and then a car type from server dictionaries, query the
 * maintenance handbooks for that pair, and follow their downloads in three lists: query results,
 * the download in progress, and finished downloads. The car class list is requested once in
 * onCreate. Picking a class requests its car types, so the type dialog only has entries after that
 * response arrives. HandbookDownloadService reports progress and results through the registered
 * handler, and each report makes the activity re-read HandbookDB and rebuild the matching adapter.
 * The chosen class and type values are kept in fields that the download button sends with the
 * query.
 */
package com.raltaro.jcenterprise.hanbook;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaro.anew.PickDialog;
import com.raltaro.anew.PickDialogListener;
import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.common.AppType;
import com.raltaro.framework.common.Informer;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.jcenterprise.shangdai.CarTypeDict;
import com.raltaro.jcenterprise.shangdai.DnGetDictProtocol;
import com.raltaro.jcenterprise.shangdai.GetDictProtocol;
import com.raltaro.jcenterprise.views.CommonTitleView;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.jcenterprise.views.XWListView;
import com.raltaro.litepal.FormHandbook;
import com.raltaro.tools.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MaintainHandbookActivity extends FragmentActivity implements
    View.OnClickListener
{

    /**
     * Its text doubles as the car-type selection state; an empty string means no type was picked.
     */
    private TextView mTvCarType;
    /**
     * checkSelectPlatform treats empty text here as "no car class chosen".
     */
    private TextView mTvPlatform;
    private PickDialog mPickDialog;
    private Button mBtnDownload;
    private ProgressDialog mProgressDialog;
    private XWListView mListviewQuery;
    private XWListView mListviewCurrentDownload;
    private XWListView mListviewHaveDownload;
    private HandbookCurrentDownloadAdapter mCurrentDownloadAdapter;
    private HandbookDownloadAdapter mHasDownloadAdapter;
    private HandbookQueryListAdapter mQueryListAdapter;
    private CommonTitleView mTitle;
    private RelativeLayout mRlArrowDown;
    private ImageView mIvArrowDown;
    /**
     * Car-type entries from the last successful GetCarTypeInformer response; null until one
     * arrives, and used to map a picked name back to its value.
     */
    private ArrayList<CarTypeDict> mCarList;
    /**
     * Car-class entries from GetDictInformer, used to map a picked class name back to its value.
     */
    private ArrayList<CarTypeDict> mDictList;
    // 二级菜单选项
    private ArrayList<String> mCarTypes = new ArrayList<String>();
    // 一级菜单选项
    private ArrayList<String> mPlatforms = new ArrayList<String>();
    /**
     * Whether the query result list is expanded; the arrow toggles it, and it is reset to true
     * whenever new results arrive.
     */
    private boolean mIsShowAllHandbook = true;
    // 保养手册下载
    private ArrayList<FormHandbook> handBookCurrentList = new ArrayList<FormHandbook>();
    /**
     * Replaced with a fresh DB result on each refresh, together with a new
     * HandbookDownloadAdapter.
     */
    private ArrayList<FormHandbook> handBookSuccessList = new ArrayList<FormHandbook>();
    /**
     * The same instance is handed to mQueryListAdapter and is only cleared and refilled in place,
     * so notifyDataSetChanged sees new results; replacing the object would leave the adapter on
     * the old list.
     */
    private ArrayList<FormHandbook> handBookQueryList = new ArrayList<FormHandbook>();
    // 当前选中的车类和车型
    private int mCurrentCarVal = -1;
    /**
     * -1 means no car type has been matched yet.
     */
    private int mCurrentCarType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_maintain_handbook);
        // Registers the handler below with the download service so that progress, result and
        // refresh messages reach this screen.
        HandbookDownloadService.addHandler(handler);
        // Both lists are loaded before initView, which builds its adapters from them.
        handBookCurrentList = (ArrayList<FormHandbook>) HandbookDB
            .getInstance().getCurrentDownload();
        handBookSuccessList = (ArrayList<FormHandbook>) HandbookDB
            .getInstance().getCurrentDownloadSuccess();
        initActionBar();
        initView();
        // Asynchronous; GetDictInformer fills mPlatforms when the car class dictionary arrives.
        GetDictProtocol.getInstance().getAppServerPoint(new GetDictInformer());
        startDownloadService();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // While this flag is false, the handler suppresses its success and failure toasts.
        PrefsSys.setIsMaintainHandbook(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PrefsSys.setIsMaintainHandbook(true);
    }

    /** 判断当前页面是否处于前台 */
    private boolean checkAppBackGround()
    {
        // Returns true when the top activity of the most recent task is this class, that is, when
        // the screen is in the foreground.
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        return cn.getClassName().equals(
            MaintainHandbookActivity.class.getName());
    }

    /** 打开下载服务 */
    private void startDownloadService()
    {
        Intent intent = new Intent();
        intent.setClass(this, HandbookDownloadService.class);
        startService(intent);
    }

    /**
     * Initialised with the activity instance and passed to the query list adapter.
     */
    private FragmentManager manager = getSupportFragmentManager();

    /** 通知当前下载列表更新数据 */
    private void notifyDataCurrentDownload()
    {
        // Always re-reads the pending downloads from HandbookDB and builds a new adapter rather
        // than updating the old one.
        handBookCurrentList = (ArrayList<FormHandbook>) HandbookDB
            .getInstance().getCurrentDownload();
        if (handBookCurrentList.size() > 0)
        {
            // Progress of the active item comes from the size already written to disk for the file
            // named in prefs, against the total length stored in prefs, e.g. 300 KB written of
            // 1200 KB.
            String filename = PrefsSys.getCurrentDownloadHandbook();
            File file = new File(Constant.FILE_IMAGE_DIR_HANDBOOK, filename);
            long length = file.length();
            long fileLength = PrefsSys.getDownloadHandbookLong();
            mCurrentDownloadAdapter = new HandbookCurrentDownloadAdapter(this,
                length, fileLength, handBookCurrentList);
            mListviewCurrentDownload.setAdapter(mCurrentDownloadAdapter);
            mListviewCurrentDownload.setVisibility(View.VISIBLE);
        }
        else
        {
            // With nothing pending, the adapter gets zero progress and the list is hidden.
            mCurrentDownloadAdapter = new HandbookCurrentDownloadAdapter(this,
                0L, 0L, handBookCurrentList);
            mListviewCurrentDownload.setAdapter(mCurrentDownloadAdapter);
            mListviewCurrentDownload.setVisibility(View.GONE);
        }
    }

    private void initView()
    {
        mRlArrowDown = (RelativeLayout)findViewById(R.id.rl_arrow_down);
        mRlArrowDown.setOnClickListener(this);
        mIvArrowDown = (ImageView)findViewById(R.id.iv_arrow_down);
        mBtnDownload = (Button)findViewById(R.id.btn_download);
        mTvCarType = (TextView)findViewById(R.id.tv_car_type);
        mTvPlatform = (TextView)findViewById(R.id.tv_platform);
        mTvPlatform.setOnClickListener(this);
        mTvCarType.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mListviewHaveDownload = (XWListView)findViewById(R.id.listview_handbook_download);
        mListviewQuery = (XWListView)findViewById(R.id.listview_handbook_list);
        mListviewCurrentDownload = (XWListView)findViewById(R.id.listview_current_download);
        mHasDownloadAdapter = new HandbookDownloadAdapter(this,
            handBookSuccessList);
        mListviewHaveDownload.setAdapter(mHasDownloadAdapter);
        mQueryListAdapter = new HandbookQueryListAdapter(this, manager,
            handBookQueryList);
        mListviewQuery.setAdapter(mQueryListAdapter);

        // Runs last because it needs mListviewCurrentDownload to have been found.
        notifyDataCurrentDownload();
    }

    private void initActionBar()
    {
        mTitle = (CommonTitleView)findViewById(R.id.service_station_titlebar);
        mTitle.setTitle(getResources().getString(R.string.maintain_handbook));
        mTitle.setLeftButton(getResources().getString(R.string.back),
            new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        mTitle.setRightButtonGone();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        handler = null;
        HandbookDownloadService.handler2 = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_platform:
                selectPlatform();
                break;
            case R.id.tv_car_type:
                selectCarType();
                break;
            case R.id.btn_download:
                // Both checks return true on error and show their own toast. Because of
                // short-circuiting, the network is only checked once a class name is present. A
                // class name that matched no dictionary entry still leaves mCurrentCarVal at -1,
                // which is caught below.
                if (!checkSelectPlatform() && !checkNetwork())
                {
                    if (mCurrentCarVal == -1)
                    {
                        new WarningView().toast(this,
                            getResources()
                                .getString(R.string.select_car_class));
                    }
                    else
                    {
                        showDialog();
                        // The class value is narrowed to a byte, so only values in -128..127 pass
                        // unchanged. The reply is handled by GetWarrantyManualInformer, which also
                        // dismisses the dialog.
                        GetWarrantyManualProtocol.getInstance().startGet(
                            (byte)mCurrentCarVal, mCurrentCarType,
                            new GetWarrantyManualInformer());
                    }
                }
                break;
            case R.id.rl_arrow_down:
                // Collapses or expands the query result list and swaps the arrow icon to match.
                if (mIsShowAllHandbook)
                {
                    mListviewQuery.setVisibility(View.GONE);
                    mIsShowAllHandbook = false;
                    mIvArrowDown.setImageResource(R.drawable.icon_expandist_up);
                }
                else
                {
                    mListviewQuery.setVisibility(View.VISIBLE);
                    mIsShowAllHandbook = true;
                    mIvArrowDown
                        .setImageResource(R.drawable.icon_expandist_down);
                }
                break;
            default:
                break;
        }
    }

    private void showDialog()
    {
        mProgressDialog = ProgressDialog.show(this,
            this.getResources().getString(R.string.please_wait), this
                .getResources().getString(R.string.submitting_request));
        // Back can cancel the wait; cancelling calls stopLogin on the protocol so that the pending
        // request is abandoned.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                GetWarrantyManualProtocol.getInstance().stopLogin();
            }
        });
    }

    /** 判断网络连接是否正常 */
    private boolean checkNetwork()
    {
        // Inverted sense: true means there is no connection, after a toast has been shown.
        boolean hasError = false;
        if (!NetworkUtil.isNetWorkConnected(this))
        {
            new WarningView().toast(this,
                getString(R.string.check_network_connected));
            hasError = true;
        }
        return hasError;
    }

    /** 判断车类选项是否选中 */
    private boolean checkSelectPlatform()
    {
        String platform = mTvPlatform.getText().toString();
        boolean hasError = false;
        if (platform.isEmpty())
        {
            new WarningView().toast(this,
                getResources().getString(R.string.select_car_class));
            hasError = true;
        }
        return hasError;
    }

    /** 判断车型选项是否选中 */
    private boolean checkSelectCartype()
    {
        // Same convention as checkSelectPlatform: true means the car type text is empty.
        String carType = mTvCarType.getText().toString();
        boolean hasError = false;
        if (carType.isEmpty())
        {
            new WarningView().toast(this,
                getResources().getString(R.string.select_car_type));
            hasError = true;
        }
        return hasError;
    }

    /** 刷新当前下载一行的进度 */
    private void currentDownload(long progress, long totalLength)
    {
        // Shows the current-download list whenever HandbookDB reports unfinished items.
        boolean allDownload = HandbookDB.getInstance().isAllDownload();
        if (allDownload == false)
        {
            mListviewCurrentDownload.setVisibility(View.VISIBLE);
        }
        // Skips reports with a negative byte count or a zero total, so the adapter never computes
        // progress against a zero length.
        if (progress >= 0 && totalLength > 0)
        {
            handBookCurrentList = (ArrayList<FormHandbook>) HandbookDB
                .getInstance().getCurrentDownload();
            mCurrentDownloadAdapter.updateProgress(progress, totalLength,
                handBookCurrentList);
        }
    }

    /** 文件下载成功或者失败 */
    private void downloadSuccessOrFailed()
    {
        // When every item is finished, the pending list is hidden, the finished list refreshed and
        // the service stopped. Otherwise both lists are rebuilt so the next pending item shows.
        boolean allDownload = HandbookDB.getInstance().isAllDownload();
        if (allDownload)
        {
            mListviewCurrentDownload.setVisibility(View.GONE);
            notifyDataDownload();
            stopDownloadService();
        }
        else
        {
            mListviewCurrentDownload.setVisibility(View.VISIBLE);
            notifyDataCurrentDownload();
            notifyDataDownload();
        }
    }

    /** 通知下载后一行更新数据 */
    private void notifyDataDownload()
    {
        // Rebuilds the finished list from HandbookDB with a new adapter.
        handBookSuccessList = (ArrayList<FormHandbook>) HandbookDB
            .getInstance().getCurrentDownloadSuccess();
        mHasDownloadAdapter = new HandbookDownloadAdapter(this,
            handBookSuccessList);
        mListviewHaveDownload.setAdapter(mHasDownloadAdapter);
    }

    /** 结束下载服务 */
    private void stopDownloadService()
    {
        Intent intent = new Intent();
        intent.setClass(this, HandbookDownloadService.class);
        stopService(intent);
    }

    /** 车型列表弹出菜单 */
    private void selectCarType()
    {
        // Car types depend on the chosen class, so a class must be picked first.
        if (mCurrentCarVal != -1)
        {
            mPickDialog = new PickDialog(this, getResources().getString(
                R.string.select_car_type), new PickDialogListener()
            {

                @Override
                public void onRightBtnClick()
                {

                }

                @Override
                public void onListItemLongClick(int position, String string)
                {

                }

                @Override
                public void onListItemClick(int position, String string)
                {
                    mTvCarType.setText(string);
                    // Scans for the picked name. If names repeat, the last match wins; if none
                    // matches, mCurrentCarType keeps its previous value.
                    for (int i = 0; i < mCarList.size(); i++)
                    {
                        if (mCarList.get(i).getCnName().equals(string))
                        {
                            mCurrentCarType = GpsUtils.strToInt(mCarList
                                .get(i).getVal());
                        }
                    }
                }

                @Override
                public void onLeftBtnClick()
                {

                }

                @Override
                public void onCancel()
                {

                }
            });
            // mCarTypes holds whatever the last successful car-type response put there; it is
            // empty if none has arrived.
            mPickDialog.show();
            mPickDialog.initListViewData(mCarTypes);
        }
        else
        {
            new WarningView().toast(this,
                getResources().getString(R.string.select_car_class));
        }
    }

    private void selectPlatform()
    {
        mPickDialog = new PickDialog(this, getResources().getString(
            R.string.select_car_class), new PickDialogListener()
        {

            @Override
            public void onRightBtnClick()
            {

            }

            @Override
            public void onListItemLongClick(int position, String string)
            {

            }

            @Override
            public void onListItemClick(int position, String string)
            {
                // Maps the displayed name back to its value the same way as for car types, with
                // the last match winning.
                mTvPlatform.setText(string);
                for (int i = 0; i < mDictList.size(); i++)
                {
                    if (mDictList.get(i).getCnName().equals(string))
                    {
                        mCurrentCarVal = GpsUtils.strToInt(mDictList
                            .get(i).getVal());
                    }
                }
                // Each class pick requests that class's car types; GetCarTypeInformer replaces
                // mCarList and mCarTypes with the result.
                GetDictProtocol.getInstance().getCarType(mCurrentCarVal,
                    new GetCarTypeInformer());
            }

            @Override
            public void onLeftBtnClick()
            {

            }

            @Override
            public void onCancel()
            {

            }
        });
        mPickDialog.show();
        // mPlatforms stays empty until the car class dictionary response has arrived.
        mPickDialog.initListViewData(mPlatforms);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int type = msg.what;
            switch (type)
            {
            // 更新当前任务下载字节数以及进度
                case 0:
                    // msg.obj carries two values: bytes downloaded so far, then the total length.
                    ArrayList<Long> list = (ArrayList<Long>)msg.obj;
                    long progress = list.get(0);
                    long totalLength = list.get(1);
                    currentDownload(progress, totalLength);
                    break;
                // 判断下载成功
                case 1:
                // 判断下载失败
                case -1:
                    // The name of the file that just finished is read before it is cleared below.
                    // Toasts appear only while onResume has set the flag.
                    String strNotice = PrefsSys.getCurrentDownloadHandbook();
                    if (type == 1)
                    {
                        if (PrefsSys.getIsMaintainHandbook())
                        {
                            new WarningView().toast(
                                MaintainHandbookActivity.this, strNotice + "下载成功");
                        }
                    }
                    else if (type == -1)
                    {
                        if (PrefsSys.getIsMaintainHandbook())
                        {
                            new WarningView().toast(
                                MaintainHandbookActivity.this, strNotice
                                    + "下载失败，请重新下载");
                        }
                    }
                    // The stored name is cleared once its result has been reported, then the lists
                    // are refreshed or the service stopped.
                    PrefsSys.setCurrentDownloadHandbook("");
                    downloadSuccessOrFailed();
                    break;
                // 通知刷新列表数据
                case 2:
                    // Rebuilds the pending list from HandbookDB.
                    notifyDataCurrentDownload();
                    break;
                default:
                    break;
            }
        }
    };

    /** 获取车类 */
    private class GetDictInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            // A 400 code with no payload shows a warning. Success needs both result 0 and a
            // payload whose rc is 0.
            if (obj == null && result == 400)
            {
                new WarningView().toast(MaintainHandbookActivity.this,
                    result, null);
            }
            if (result == 0)
            {
                DnGetDictProtocol loginResult = (DnGetDictProtocol)obj;
                if (loginResult != null && loginResult.getRc() == 0)
                {
                    // mPlatforms is appended to without clearing; it is filled once, from the
                    // single request in onCreate.
                    mDictList = loginResult.getStation5SList();
                    for (int i = 0; i < mDictList.size(); i++)
                    {
                        mPlatforms.add(mDictList.get(i).getCnName());
                    }
                }
            }
        }
    }

    /** 获取车型 */
    private class GetCarTypeInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            if (obj == null && result == 400)
            {
                new WarningView().toast(MaintainHandbookActivity.this,
                    result, null);
            }
            if (result == 0)
            {
                DnGetDictProtocol loginResult = (DnGetDictProtocol)obj;
                if (loginResult != null && loginResult.getRc() == 0)
                {
                    mCarList = loginResult.getStation5SList();
                    // Cleared before refilling so that the dialog lists only the types of the
                    // newly chosen class.
                    mCarTypes.clear();
                    for (int i = 0; i < mCarList.size(); i++)
                    {
                        mCarTypes.add(mCarList.get(i).getCnName());
                    }
                }
            }
        }
    }

    /** 获取保养手册列表 */
    private class GetWarrantyManualInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            // The wait dialog is dismissed first, whatever the outcome.
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
            if (obj == null && result == 400)
            {
                new WarningView().toast(MaintainHandbookActivity.this,
                    result, null);
            }
            if (result == 0)
            {
                DnGetWarrantyManualProtocol loginResult = (DnGetWarrantyManualProtocol)obj;
                if (loginResult != null && loginResult.getRc() == 0)
                {
                    ArrayList<WarrantyManual> warrantyManuals = loginResult
                        .getWarrantyManuals();
                    // Refilled in place because mQueryListAdapter holds this same list.
                    handBookQueryList.clear();
                    for (int i = 0; i < warrantyManuals.size(); i++)
                    {
                        FormHandbook handbook = new FormHandbook();
                        // Each result row is tagged with the current user id and carries the
                        // download URL, file name and description from the server.
                        handbook.setUid(PrefsSys.getUserId());
                        handbook.setUrl(warrantyManuals.get(i).getUrl());
                        handbook.setFilename(warrantyManuals.get(i).getName());
                        handbook.setDescribe(warrantyManuals.get(i)
                            .getDescribe());
                        handBookQueryList.add(handbook);
                    }
                    // Re-expands the query list so that new results are visible even if the user
                    // had collapsed it.
                    mIsShowAllHandbook = true;
                    mIvArrowDown
                        .setImageResource(R.drawable.icon_expandist_down);
                    mListviewQuery.setVisibility(View.VISIBLE);
                    mQueryListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
