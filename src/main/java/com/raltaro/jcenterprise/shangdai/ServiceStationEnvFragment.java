/*
 * Shows a station's recent photos in three rows of five image views, one row for each image type
 * 1, 2 or 3, and opens a large view when one is tapped. onCreateView binds the views, groups them
 * into row lists and fills them from the station's StationLast5sImage entries. Slot k from 1 to 5
 * takes the first image whose name without ".jpg" ends in digit k. A cached bitmap is kept only
 * when its file's MD5 matches the server's value; otherwise AsyncImageLoader downloads it. onClick
 * maps each view back to a slot and type and searches the entries again.
 */
package com.raltaro.jcenterprise.shangdai;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltaro.dongfengnandou.R;
import com.raltaro.framework.utils.MD5Utils;
import com.raltaro.jcenterprise.common.Constant;
import com.raltaro.jcenterprise.dfcamera.AsyncImageLoader;
import com.raltaro.jcenterprise.photomanage.PhotoUtil;
import com.raltaro.jcenterprise.service.Image;
import com.raltaro.jcenterprise.service.ServerStationItem;
import com.raltaro.jcenterprise.service.StationLast5sImage;

import java.io.File;
import java.util.ArrayList;

public class ServiceStationEnvFragment extends Fragment implements View.OnClickListener {

    private ImageView mImageView1, mImageView2, mImageView3, mImageView4,
            mImageView5, mImageView6, mImageView7, mImageView8, mImageView9,
            mImageView10, mImageView11, mImageView12, mImageView13,
            mImageView14, mImageView15;

    /**
     * Row lists for image types 1, 2 and 3, where position k-1 holds the view for slot k;
     * initArray fills them and showImage reads them.
     */
    private ArrayList<ImageView> imageList1 = new ArrayList<ImageView>();
    private ArrayList<ImageView> imageList2 = new ArrayList<ImageView>();
    private ArrayList<ImageView> imageList3 = new ArrayList<ImageView>();

    private ServerStationItem mCuttntStation;
    private ArrayList<StationLast5sImage> stationLast5sImages;
    /**
     * Base URL, set by setImage before any showImage call and reused by downloadImage for every
     * request.
     */
    private String url;

    /**
     * With this constructor mCuttntStation stays null, so setImage shows nothing.
     */
    public ServiceStationEnvFragment() {

    }

    public ServiceStationEnvFragment(ServerStationItem mCuttntStation) {
        this.mCuttntStation = mCuttntStation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_service_station_env, container,
                false);
        // initArray copies the view fields into the row lists, so it must follow bindView or the
        // lists would hold nulls; setImage then needs the filled lists.
        bindView(view);
        initArray();
        setImage();
        return view;
    }

    private void setImage() {
        if (mCuttntStation == null) {
            return;
        }
        url = mCuttntStation.getUrl();
        stationLast5sImages = mCuttntStation.getStationLast5sImages();
        // A type other than 1, 2 or 3 is skipped. i is the entry's index, which showImage uses to
        // read that entry's names.
        if (stationLast5sImages != null) {
            for (int i = 0; i < stationLast5sImages.size(); i++) {
                int imageType = stationLast5sImages.get(i).getImageType();
                if (imageType == 1) {
                    showImage(imageList1, i);
                } else if (imageType == 2) {
                    showImage(imageList2, i);
                } else if (imageType == 3) {
                    showImage(imageList3, i);
                }
            }
        }
    }

    private void initArray() {
        imageList1.add(mImageView1);
        imageList1.add(mImageView2);
        imageList1.add(mImageView3);
        imageList1.add(mImageView4);
        imageList1.add(mImageView5);

        imageList2.add(mImageView6);
        imageList2.add(mImageView7);
        imageList2.add(mImageView8);
        imageList2.add(mImageView9);
        imageList2.add(mImageView10);

        imageList3.add(mImageView11);
        imageList3.add(mImageView12);
        imageList3.add(mImageView13);
        imageList3.add(mImageView14);
        imageList3.add(mImageView15);
    }

    private void bindView(View view) {
        mImageView1 = (ImageView) view.findViewById(R.id.iv1);
        mImageView2 = (ImageView) view.findViewById(R.id.iv2);
        mImageView3 = (ImageView) view.findViewById(R.id.iv3);
        mImageView4 = (ImageView) view.findViewById(R.id.iv4);
        mImageView5 = (ImageView) view.findViewById(R.id.iv5);
        mImageView6 = (ImageView) view.findViewById(R.id.iv6);
        mImageView7 = (ImageView) view.findViewById(R.id.iv7);
        mImageView8 = (ImageView) view.findViewById(R.id.iv8);
        mImageView9 = (ImageView) view.findViewById(R.id.iv9);
        mImageView10 = (ImageView) view.findViewById(R.id.iv10);
        mImageView11 = (ImageView) view.findViewById(R.id.iv11);
        mImageView12 = (ImageView) view.findViewById(R.id.iv12);
        mImageView13 = (ImageView) view.findViewById(R.id.iv13);
        mImageView14 = (ImageView) view.findViewById(R.id.iv14);
        mImageView15 = (ImageView) view.findViewById(R.id.iv15);

        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        mImageView4.setOnClickListener(this);
        mImageView5.setOnClickListener(this);
        mImageView6.setOnClickListener(this);
        mImageView7.setOnClickListener(this);
        mImageView8.setOnClickListener(this);
        mImageView9.setOnClickListener(this);
        mImageView10.setOnClickListener(this);
        mImageView11.setOnClickListener(this);
        mImageView12.setOnClickListener(this);
        mImageView13.setOnClickListener(this);
        mImageView14.setOnClickListener(this);
        mImageView15.setOnClickListener(this);
    }

    /**
     * For each slot k the inner scan stops at the first matching name, so when two names end in
     * the same digit only the earlier one is used. A slot with no match is left untouched. For
     * example, "st_3.jpg" becomes "st_3" and fills imageList.get(2).
     */
    private void showImage(ArrayList<ImageView> imageList, int i) {
        ArrayList<Image> imageNames = stationLast5sImages.get(i)
                .getImageNames();

        for (int k = 1; k <= 5; k++) {// k 为图片序号，对应文件名结尾的数字
            int j = 0;
            for (; j < imageNames.size(); j++) {
                String imageName = imageNames.get(j).getImageName();
                String photoname = imageName.replace(".jpg", "");
                if (photoname.endsWith(String.valueOf(k))) {
                    // The local bitmap is looked up by the name without ".jpg" and shown at once,
                    // so a cached copy appears before the checks below decide whether to keep it.
                    final Bitmap bitmap = PhotoUtil.getInstance()
                            .getBitmap(photoname, false);
                    ImageView imageView = imageList.get(k - 1);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView
                                .setImageResource(R.drawable.image_default_camera);// 显示默认图片
                    }

                    final String imageMd5 = imageNames.get(j).getImageMd5();
                    // An empty name or an empty base URL leaves the default picture and starts no
                    // download.
                    if (imageName.equals("") || url.equals("")) {
                        imageView
                                .setImageResource(R.drawable.image_default_camera);// 显示默认图片
                    } else {
                        if (bitmap != null) {
                            // The cached file is hashed at Constant.FILE_IMAGE_DIR plus the name
                            // and ".jpg". A missing server MD5 or a mismatch deletes the cached
                            // photo and downloads it again, while a match keeps the bitmap already
                            // shown.
                            String fileMD5String = MD5Utils.getFileMD5String(new File(Constant.FILE_IMAGE_DIR + photoname
                                    + ".jpg"));
                            if (imageMd5 != null && imageMd5.equals(fileMD5String)) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                PhotoUtil.getInstance().deletePhoto(photoname);
                                downloadImage(imageView, imageName, photoname);
                            }

                        } else {
                            downloadImage(imageView, imageName, photoname);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The request URL is the base URL plus the full name. The name without ".jpg" is the key under
     * which the callback reads the result back from PhotoUtil, and the view keeps its current
     * image until then.
     */
    private void downloadImage(final ImageView imageView, String imageName,
                               final String photoname) {
        AsyncImageLoader.loadDrawable(url + imageName, photoname,
                new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(String imageId) {
                        Bitmap bitmap1 = PhotoUtil.getInstance().getBitmap(photoname, true);
                        imageView.setImageBitmap(bitmap1);
                    }
                });
    }

    /**
     * Each view maps to a slot index i from 0 to 4 and an image type j from 1 to 3, matching
     * initArray's layout; e.g. iv7 gives i 1 and j 2, the second slot of the type 2 row.
     */
    @Override
    public void onClick(View v) {

        byte i = 0;
        byte j = 0;
        switch (v.getId()) {
            case R.id.iv1:
                i = 0;
                j = 1;
                looBigImage(i, j);
                break;
            case R.id.iv2:
                i = 1;
                j = 1;
                looBigImage(i, j);
                break;
            case R.id.iv3:
                i = 2;
                j = 1;
                looBigImage(i, j);
                break;
            case R.id.iv4:
                i = 3;
                j = 1;
                looBigImage(i, j);
                break;
            case R.id.iv5:
                i = 4;
                j = 1;
                looBigImage(i, j);
                break;
            case R.id.iv6:
                i = 0;
                j = 2;
                looBigImage(i, j);
                break;
            case R.id.iv7:
                i = 1;
                j = 2;
                looBigImage(i, j);
                break;
            case R.id.iv8:
                i = 2;
                j = 2;
                looBigImage(i, j);
                break;
            case R.id.iv9:
                i = 3;
                j = 2;
                looBigImage(i, j);
                break;
            case R.id.iv10:
                i = 4;
                j = 2;
                looBigImage(i, j);
                break;
            case R.id.iv11:
                i = 0;
                j = 3;
                looBigImage(i, j);
                break;
            case R.id.iv12:
                i = 1;
                j = 3;
                looBigImage(i, j);
                break;
            case R.id.iv13:
                i = 2;
                j = 3;
                looBigImage(i, j);
                break;
            case R.id.iv14:
                i = 3;
                j = 3;
                looBigImage(i, j);
                break;
            case R.id.iv15:
                i = 4;
                j = 3;
                looBigImage(i, j);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats showImage's matching: among entries of type j it takes the name without ".jpg" that
     * ends in digit i+1, and opens BigImageActivity with the base URL plus that shortened name.
     * When no name matches, nothing opens. The break ends only the scan of one entry's names, so
     * the outer loop goes on over any later entries.
     */
    private void looBigImage(byte i, byte j) {
        ArrayList<StationLast5sImage> stationLast5sImages = mCuttntStation
                .getStationLast5sImages();
        if (stationLast5sImages != null) {
            for (int k = 0; k < stationLast5sImages.size(); k++) {
                int imageType2 = stationLast5sImages.get(k).getImageType();
                if (imageType2 == j) {

                    ArrayList<Image> imageNames = stationLast5sImages.get(k)
                            .getImageNames();
                    for (int h = 0; h < imageNames.size(); h++) {
                        String imageName = imageNames.get(h).getImageName()
                                .replace(".jpg", "");

                        if (imageName.endsWith(String.valueOf(i + 1))) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("imageView",
                                    mCuttntStation.getUrl() + imageName);
                            intent1.setClass(getActivity(),
                                    BigImageActivity.class);
                            startActivity(intent1);
                            break;
                        }
                    }
                }
            }
        }
    }

}
