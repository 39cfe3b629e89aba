/*
 * Wraps LitePal queries and updates on FormOfflinePhoto rows for the offline album, reached
 * through a single instance created on first use. Most lookups are limited to the current user id
 * from PrefsSys. Rows carry an isupload state (-1 when saved by OfflineCameraActivity, -2 after
 * deletion) and an isselect flag of 0 or 1. The delete and select methods only update these
 * columns and never remove rows.
 */
package com.raltaro.jcenterprise.dfcamera;

import android.content.ContentValues;

import com.raltaro.jcenterprise.common.PrefsSys;
import com.raltaro.litepal.FormOfflinePhoto;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OfflinePhotoDB {
	
	private static OfflinePhotoDB mInstance;
	
	private OfflinePhotoDB(){
	}
	
	public static OfflinePhotoDB getInstance(){
		if(mInstance==null){
			mInstance=new OfflinePhotoDB();
		}
		return mInstance;
	}
	//保存离线相册
	public void saveOfflinePhoto(FormOfflinePhoto offlinePhoto){
		// The uid is overwritten with the current user, whatever the caller set.
		offlinePhoto.setUid(PrefsSys.getUserId());
		offlinePhoto.save();
	}
	//删除离线相册
	public void deleteOffflinePhoto(String photoName,int isupload){
		ContentValues values = new ContentValues();
		// Values are written as strings, and every row with this name for the user is updated.
		values.put("isupload", ""+isupload);
		DataSupport.updateAll(FormOfflinePhoto.class,values, "photoname = ? and uid = ?", photoName,PrefsSys.getUserId());		
	}
	//照片选中，离线相册选中item，isselect==1
	public void setPhotoSelect(String photoName){
		ContentValues values = new ContentValues();
		values.put("isselect", "1");
		DataSupport.updateAll(FormOfflinePhoto.class,values, "photoname = ? and uid = ?", photoName,PrefsSys.getUserId());		
	}
	//取消该md5对应照片（isupload不为-3）的选中状态
	public void setPhotoUnselect(String md5){
		// Rows with isupload -3 are skipped; with no match nothing changes.
		List<FormOfflinePhoto> mFormOfflinePhoto=DataSupport.where("md5 = ? and uid = ? and isupload != ?",md5,PrefsSys.getUserId(),"-3").find(FormOfflinePhoto.class);
		if(mFormOfflinePhoto.size()>0){
			String name = mFormOfflinePhoto.get(0).getPhotoname();
			
			ContentValues values = new ContentValues();
			values.put("isselect", "0");
			// Only the first match's name is used, and this update matches that name for every
			// user.
			DataSupport.updateAll(FormOfflinePhoto.class,values, "photoname = ?", name);						
		}
	}
	
	public void setUnSelectByMd5(String md5){
		ContentValues values = new ContentValues();
		values.put("isselect", "0");
		// Unlike setPhotoUnselect, this clears every row with this MD5, for any user and any
		// upload state.
		DataSupport.updateAll(FormOfflinePhoto.class,values, "md5 = ?", md5);						
	}
	
	//获取vin列表
	public ArrayList<String> getVins(){
		// Rows come newest first, and the list keeps each chassis number at its first occurrence;
		// for example A, B, A becomes [A, B].
		List<FormOfflinePhoto> vin=DataSupport.select("vin").where("isupload = ? and uid = ?","-1",PrefsSys.getUserId()).order("timestamp desc").find(FormOfflinePhoto.class);
		ArrayList<String> vins = new ArrayList<String>();
		for(int i = 0;i<vin.size();i++){
			String vin1 = vin.get(i).getVin();
			if(!vins.contains(vin1)){
				vins.add(vin1);						
			}
		}
		return vins;
	}
	//获取拥有这个vin的离线照片
	public List<FormOfflinePhoto> getPhotosHasVin(String vin){
		List<FormOfflinePhoto> formOfflinePhotos = DataSupport.where("vin = ? and uid = ?",vin,PrefsSys.getUserId()).find(FormOfflinePhoto.class);
		return formOfflinePhotos;
	}
	//获取拥有这个vin的非选中照片
	public List<FormOfflinePhoto> getPhotosHasVinNoSelect(String vin){
		// isselect is compared as the string "0".
		List<FormOfflinePhoto> formOfflinePhotos = DataSupport.where("vin = ? and uid = ? and isselect = ?",vin,PrefsSys.getUserId(),"0").find(FormOfflinePhoto.class);
		return formOfflinePhotos;
	}
	//通过名字获取离线照片
	public List<FormOfflinePhoto> getPhotosByPhotoname(String photoname){
		List<FormOfflinePhoto> formOfflinePhotos = DataSupport.where("photoname = ? and isupload = ? and uid = ?",photoname,"-1",PrefsSys.getUserId()).find(FormOfflinePhoto.class);
		return formOfflinePhotos;
	}
	//通过md5获取离线照片
	public List<FormOfflinePhoto> getPhotoListByMD5(String md5){
		// Not limited by user or upload state.
		List<FormOfflinePhoto> formOfflinePhotos = DataSupport.where("md5 = ?",md5).find(FormOfflinePhoto.class);
		return formOfflinePhotos;
	}
}
