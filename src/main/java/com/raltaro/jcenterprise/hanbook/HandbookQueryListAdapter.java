/*
 * Fills the handbook query list and turns a button click into a queued download. Each row shows a
 * filename and a description. Tapping a row opens HandbookDescribeDialog with that description.
 * Tapping the button runs three checks in order: network, already queued, already downloaded. Only
 * when all three pass does it save the handbook to the HandbookDB download queue and start
 * HandbookDownloadService, which reads its work from that queue.
 */
package com.raltaro.jcenterprise.hanbook;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.network.NetWork;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.views.WarningView;
import com.raltaro.litepal.FormHandbook;

import java.io.File;
import java.util.ArrayList;

public class HandbookQueryListAdapter extends BaseAdapter{

    /**
     * Kept by reference; getCount and the click handlers read it when they run, so a position
     * refers to the list as it is at that moment.
     */
    private ArrayList<FormHandbook> handbooks;
    private Context context;
    private FragmentManager manager;
    public HandbookQueryListAdapter(Context context,FragmentManager manager,ArrayList<FormHandbook>handbooks){
        this.context=context;
        this.handbooks=handbooks;
        this.manager=manager;
    }

    @Override
    public int getCount() {
        return handbooks.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHoler viewHoler=null;
        // A new row is inflated only when no recycled view is offered; the holder is kept in the
        // view's tag so lookups happen once per row.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.listitem_query_handbook,null);
            viewHoler=new ViewHoler(convertView);
            convertView.setTag(viewHoler);
        }else {
            viewHoler= (ViewHoler) convertView.getTag();
        }
        // Every field is set again on each bind, because a recycled row still shows the previous
        // item's text.
        viewHoler.tvDetailInform.setVisibility(View.VISIBLE);
        viewHoler.btnLook.setText("下载");
        viewHoler.tvHandbookName.setText(handbooks.get(position).getFilename());
        viewHoler.tvDetailInform.setText(handbooks.get(position).getDescribe());
        // Listeners are replaced on each bind, so a recycled row's clicks act on its new position
        // rather than the old one.
        lookDetailInform(position,convertView);
        downloadClick(position,viewHoler.btnLook);
        return convertView;
    }

    private void lookDetailInform(final int position, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String describe = handbooks.get(position).getDescribe();
                HandbookDescribeDialog dialog = new HandbookDescribeDialog(describe);
                dialog.show(manager, "tag");
            }
        });
    }

    //下载规则：若不在下载队列中且未下载完成，则加入下载队列并开始下载
    private void downloadClick(final int position, Button btnLook) {
        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check comes first, so nothing is written to the database while offline.
                if (!NetWork.isNetWorkEnabled(context)) {
                    new WarningView().toast(context, "当前无网络，请确认开启网络");
                    return;
                }
                String url = handbooks.get(position).getUrl();//下载地址
                String filename=handbooks.get(position).getFilename();//文件名
                String describe= handbooks.get(position).getDescribe();//文件描述
                // Example: the row is marked as queued but its file was deleted. getFileIsDownload
                // is true but exists() is false, so a File is returned and the handbook can be
                // queued again.
                File file=checkFileDownloading(url, filename);
                if (file == null) {//若file为空，直接return
                    return;
                }
                if (checkFileHasDownload(url, file)){//若文件已经下载好了
                    return;
                }
                // This is reached only when the url is not both marked and present on disk, as
                // queued or as finished.
                HandbookDB.getInstance().saveData(url,filename,0,describe);//否则，存入数据库下载队列中，下载
                // If the service is already running, starting it again only calls onStartCommand,
                // which either notifies the registered handler or begins sending the queue.
                startDownloadService();//启动服务
                new WarningView().toast(context, "开始下载" + filename);
            }
        });
    }

    //查看文件是否下载好，是否已成功下载（意味着可能文件被删除）
    private boolean checkFileHasDownload(String url, File file) {
        // The database flag and the file on disk must agree. A success flag with a missing file
        // returns false, so the click goes on to queue the handbook again.
        boolean fileIsDownloadSuccess = HandbookDB.getInstance().getFileIsDownloadSuccess(url);
        if (fileIsDownloadSuccess && file.exists()) {
            new WarningView().toast(context, "已经完成下载，可以直接查看");
            return true;
        }
        return false;
    }

    @Nullable
    //查看文件是否已在下载任务中
    private File checkFileDownloading(String url, String filename) {
        // The path is built only from the directory constant and the displayed filename, so two
        // handbooks with the same filename resolve to the same file.
        File file = new File(Constant.FILE_IMAGE_DIR_HANDBOOK, filename);
        boolean fileIsDownload = HandbookDB.getInstance().getFileIsDownload(url);
        if (fileIsDownload && file.exists()) {
            new WarningView().toast(context, "已经在下载列表中");
            return null;
        }
        return file;
    }

    private void startDownloadService() {
        // No extras are attached; the service takes its work from HandbookDB, not from the intent.
        Intent servicePhoto = new Intent();
        servicePhoto.setClass(context, HandbookDownloadService.class);
        context.startService(servicePhoto);
    }

    class ViewHoler {
        TextView tvHandbookName;
        Button btnLook;
        TextView tvDetailInform;
        public ViewHoler(View view){
            tvHandbookName=(TextView)view.findViewById(R.id.tv_handbook_name);
            btnLook=(Button)view.findViewById(R.id.btn_look);
            tvDetailInform=(TextView)view.findViewById(R.id.tv_handbook_detail_inform);
        }
    }
}
