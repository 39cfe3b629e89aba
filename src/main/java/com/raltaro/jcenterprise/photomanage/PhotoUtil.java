/*
 * Loads, caches, stores and deletes JPEG photos kept as id + ".jpg" under the app's image
 * directories, and turns bitmaps into column-packed dot rows. Thumbnails about 100dp on their long
 * side are decoded in two passes (bounds first, then sampled pixels) and kept in one shared
 * LruCache sized in bytes; plain-directory entries are keyed by bare id, compose and offline ones
 * by full path. Saving copies the incoming bitmap to RGB_565, recycles the original, stamps time
 * and address text near the bottom, writes JPEG, then returns a fresh thumbnail read back from
 * disk. The dot-data path resizes to 24 or 48 rows, turns pixels into 0/1 and packs eight rows per
 * byte, passing the resized size through two instance fields.
 */
package com.raltaro.jcenterprise.photomanage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.raltaro.framework.file.FileManager;
import com.raltaro.framework.preferences.PrefsSys;
import com.raltaro.framework.utils.GpsUtils;
import com.raltaro.framework.utils.StreamUtil;
import com.raltaro.framework.file.YXFile;
import com.raltaro.jcenterprise.common.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoUtil {
	private static final String TAG = "PhotoUtil";

	public static final String POSTFIX = ".jpg";

	// 获取当前分配的最大内存
	private final static int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

	/**
	 * Shared by every caller of the singleton; a bitmap pushed out by size pressure is recycled at
	 * once, so a caller must not keep drawing a cached bitmap after later inserts may have evicted
	 * it.
	 */
	private LruCache<String, Bitmap> mPhotoCache = new LruCache<String, Bitmap>(CACHE_SIZE) {

		// Row stride times height is the bitmap's pixel memory, e.g. a 300x400 ARGB_8888 bitmap
		// counts 1200 * 400 = 480000.
		protected int sizeOf(String key, Bitmap value) {
			// 在每次存入缓存的时候调用
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			// Only size-driven removals, including evictAll from clearCache, recycle; remove() and
			// replacement by put arrive with evicted false and leave the bitmap alive.
			if (evicted && oldValue != null) {
				oldValue.recycle();
			}
		}

	};

	private static PhotoUtil mInstance;

	/**
	 * Creates the single instance on first call and returns the same one afterwards, so one cache
	 * is shared app-wide.
	 */
	public static PhotoUtil getInstance() {
		if (mInstance == null) {
			mInstance = new PhotoUtil();
		}
		return mInstance;
	}

	/**
	 * photoType is not read; both values come from system preferences and are returned as {width,
	 * height}.
	 */
	public int[] getBitMapWidthHeight(int photoType) {
		int width = PrefsSys.getPhotoWidth();
		int height = PrefsSys.getPhotoHeight();

		int[] size = { width, height };
		return size;
	}

	/**
	 * evictAll trims through entryRemoved with evicted true, so every cached bitmap is recycled as
	 * well.
	 */
	public void clearCache() {
		if (mPhotoCache != null) {
			mPhotoCache.evictAll();
		}
	}

	/**
	 * Keeps whatever is already stored under a key, even a recycled bitmap, and never stores null;
	 * callers that want a fresh entry remove the key first, as transImage and getBitmapInDir do.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mPhotoCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mPhotoCache.get(key);
	}

	public int getBitmapMapSize() {
		return mPhotoCache.size();
	}

	/**
	 * getBitmap already caches what it decodes, so this add is a no-op after a successful decode.
	 */
	public void putBitmaptoMap(String id) {
		addBitmapToMemoryCache(id, getBitmap(id));
	}

	/**
	 * getBitmap may decode the thumbnail only for it to be recycled here; remove() then passes
	 * evicted false, so entryRemoved does not recycle it a second time.
	 */
	public void removeBitmaptoMap(String id) {
		Bitmap bm = getBitmap(id);
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		mPhotoCache.remove(id);
	}

	/**
	 * A missing file gives false; otherwise the thumbnail is recycled and uncached before the file
	 * goes, and the result is File.delete's.
	 */
	public boolean deletePhoto(String id) {
		boolean result = false;
		File f = new File(Constant.FILE_IMAGE_DIR + id + POSTFIX);
		if (!f.exists()) {
			result = false;
		} else {
			removeBitmaptoMap(id);
			result = f.delete();
		}
		return result;
	}

	/**
	 * Length in bytes cast to int, 0 when the file is missing.
	 */
	public int getPhotoSize(String id) {
		int result = 0;
		File f = new File(Constant.FILE_IMAGE_DIR + id + POSTFIX);
		if (!f.exists()) {
			result = 0;
		} else {
			result = (int) f.length();
		}
		return result;
	}

	/**
	 * Reads the whole file into memory; any failure, including a missing file, gives null, and the
	 * stream is closed in finally.
	 */
	public byte[] getPhotoData(String id) {
		FileInputStream fi = null;
		byte[] videoData = null;
		try {
			fi = new FileInputStream(Constant.FILE_IMAGE_DIR + id + POSTFIX);
			videoData = StreamUtil.inputStreamToByteArray(fi);
		} catch (Exception ex) {
			ex.printStackTrace();
			videoData = null;
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return videoData;
	}

	/**
	 * Same read as getPhotoData, with the name used where the id would be.
	 */
	public byte[] getPhotoDataByName(String name) {
		FileInputStream fi = null;
		byte[] videoData = null;
		try {
			fi = new FileInputStream(Constant.FILE_IMAGE_DIR + name + POSTFIX);
			videoData = StreamUtil.inputStreamToByteArray(fi);
		} catch (Exception ex) {
			ex.printStackTrace();
			videoData = null;
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return videoData;
	}

	/**
	 * Cache-first thumbnail lookup keyed by bare id; a recycled hit counts as a miss. Returns null
	 * when the file is absent or cannot be decoded.
	 */
	public Bitmap getBitmap(String id) {
		Bitmap bmp = getBitmapFromMemCache(id);
		if (bmp != null && !bmp.isRecycled()) {
			return bmp;
		}

		String strFilePath = Constant.FILE_IMAGE_DIR + id + POSTFIX;
		if (FileManager.fileIsExist(strFilePath)) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strFilePath, op);
			// Sample size is the longer side over 100dp, rounded: with 100dp = 300px a 4000x3000
			// photo gives round(13.33) = 13; a ratio of 1 or less keeps full size.
			int size = GpsUtils.dip2px(100);

			if (op.outWidth > op.outHeight) {
				int wRatio = Math.round(op.outWidth / (float) size);
				if (wRatio > 1) {
					op.inSampleSize = wRatio;
				}

			} else {
				int hRatio = Math.round(op.outHeight / (float) size);

				if (hRatio > 1) {
					op.inSampleSize = hRatio;
				}

			}

			op.inJustDecodeBounds = false;

			bmp = BitmapFactory.decodeFile(strFilePath, op);

			addBitmapToMemoryCache(id, bmp);
		}

		return bmp;
	}

	/**
	 * isBigPhoto decodes the full-resolution file with no caching; otherwise the cached thumbnail
	 * from getBitmap is used.
	 */
	public Bitmap getBitmap(String id, boolean isBigPhoto) {
		Bitmap bmp = null;

		if (isBigPhoto) {
			String strFilePath = Constant.FILE_IMAGE_DIR + id + POSTFIX;
			bmp = BitmapFactory.decodeFile(strFilePath);
			return bmp;
		}

		bmp = getBitmap(id);
		return bmp;
	}

	/**
	 * 删除案卷的所有照片：FILE_IMAGE_DIR 下以 casename + "_" 开头的照片(如 casename_1_2)。
	 */
	public void deletePhotoByCasename(String casename) {
		// list() gives null when the directory is missing or unreadable, which ends the call like
		// a null casename. Example: casename "A" matches "A_1_2.jpg" and deletes id "A_1_2", but
		// not "AB_1.jpg".
		String[] names = new File(Constant.FILE_IMAGE_DIR).list();
		if (casename == null || names == null) {
			return;
		}
		for (String name : names) {
			if (name.startsWith(casename + "_") && name.endsWith(POSTFIX)) {
				deletePhoto(name.substring(0, name.length() - POSTFIX.length()));
			}
		}
	}

	/** 离线相册中的照片，同 deletePhoto。 */
	public boolean deletePhotoOffline(String id) {
		// Offline thumbnails are cached under their full path, so that is the key removed; the
		// entry is dropped without recycling, and the result is File.delete's.
		mPhotoCache.remove(Constant.FILE_IMAGE_DIR_OFFLINE + id + POSTFIX);
		return new File(Constant.FILE_IMAGE_DIR_OFFLINE + id + POSTFIX).delete();
	}

	/** 合成照片的大小，同 getPhotoSize。 */
	public int getPhotoSizeCompose(String id) {
		// File.length gives 0 for a missing file, matching getPhotoSize.
		return (int) new File(Constant.FILE_IMAGE_DIR_COMPOSE + id + POSTFIX).length();
	}

	/** 合成照片，同 getBitmap(id, isBigPhoto)。 */
	public Bitmap getBitmapCompose(String id, boolean isBigPhoto) {
		return getBitmapInDir(Constant.FILE_IMAGE_DIR_COMPOSE, id, isBigPhoto);
	}

	/** 离线相册中的照片，同 getBitmap(id, isBigPhoto)。 */
	public Bitmap getBitmapOffline(String id, boolean isBigPhoto) {
		return getBitmapInDir(Constant.FILE_IMAGE_DIR_OFFLINE, id, isBigPhoto);
	}

	/** 存为合成照片，同 getBitmapAndSaveToFile。 */
	public Bitmap getBitmapAndSaveToFileCompose(Bitmap bm, String filename, int ratio, String address, String timestamp) {
		return saveToDir(Constant.FILE_IMAGE_DIR_COMPOSE, bm, filename, ratio, address, timestamp);
	}

	/** 存入离线相册，同 getBitmapAndSaveToFile。 */
	public Bitmap getBitmapAndSaveToFileOffline(Bitmap bm, String filename, int ratio, String address, String timestamp) {
		return saveToDir(Constant.FILE_IMAGE_DIR_OFFLINE, bm, filename, ratio, address, timestamp);
	}

	/** 存入系统相册，同 getBitmapAndSaveToFile。 */
	public Bitmap getBitmapAndSaveToDCIM(Bitmap bm, String filename, int ratio, String address, String timestamp) {
		return saveToDir(Constant.FILE_IMAGE_DCIM, bm, filename, ratio, address, timestamp);
	}

	/**
	 * dir 下的 id.jpg：isBigPhoto 时取原图，否则取缩略图(长边约 100dp，以完整路径为键缓存)。
	 */
	private Bitmap getBitmapInDir(String dir, String id, boolean isBigPhoto) {
		String path = dir + id + POSTFIX;
		if (isBigPhoto) {
			return BitmapFactory.decodeFile(path);
		}
		Bitmap bmp = getBitmapFromMemCache(path);
		if ((bmp == null || bmp.isRecycled()) && FileManager.fileIsExist(path)) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, op);
			// Same sampling as getBitmap in one expression, floored at 1: a 3000x4000 image with
			// 100dp = 300px asks for 13.
			int ratio = Math.round(Math.max(op.outWidth, op.outHeight) / (float) GpsUtils.dip2px(100));
			op.inSampleSize = Math.max(ratio, 1);
			op.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeFile(path, op);
			// A recycled entry left under this path would block addBitmapToMemoryCache, so the key
			// is cleared before the fresh thumbnail is stored.
			mPhotoCache.remove(path);
			addBitmapToMemoryCache(path, bmp);
		}
		return bmp;
	}

	/**
	 * 同 transImage，但存到 dir 下：加时间地址水印后以 JPEG(质量 ratio)写入 dir/filename.jpg，
	 * 返回其缩略图；bm 会被回收。
	 */
	private Bitmap saveToDir(String dir, Bitmap bm, String filename, int ratio, String address, String timestamp) {
		if (bm == null || bm.isRecycled()) {
			YXFile.writeLog("bm == null || bm.isRecycled()");
			return null;
		}
		// The RGB_565 copy is mutable so addTimeOnPhoto can draw on it; the caller's bitmap is
		// recycled right after and must not be used again.
		Bitmap copy = bm.copy(Bitmap.Config.RGB_565, true);
		bm.recycle();
		copy = addTimeOnPhoto(copy, timestamp, address);
		// Creates the directory chain if absent; a failure to open the file then surfaces as the
		// IOException below.
		new File(dir).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(dir + filename + POSTFIX);
			try {
				copy.compress(Bitmap.CompressFormat.JPEG, ratio, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			YXFile.writeLog("IOException" + filename + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			// The stamped copy is recycled on every path; the returned thumbnail is decoded afresh
			// from the written file.
			copy.recycle();
		}
		// Drops any older thumbnail under this path so the new file is decoded.
		mPhotoCache.remove(dir + filename + POSTFIX);
		return getBitmapInDir(dir, filename, false);
	}

	/**
	 * Equal paths give false without touching the file system; otherwise the result is
	 * File.renameTo's.
	 */
	public static boolean renameTo(String oldPath, String newPath) {
		boolean result;
		if (oldPath.equals(newPath)) {
			result = false;
		} else {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);

			result = oldFile.renameTo(newFile);
		}

		return result;
	}

	/**
	 * Size of the last bitmap resized by getResizeBitmapDotData, read by getBitmapDotData(Bitmap)
	 * right after it; both calls share this state, so one conversion must finish before another
	 * starts on the same instance.
	 */
	private int mNewWidth;
	private int mNewHeight;

	/**
	 * Decodes the file at full size and closes the stream before converting; a missing file or an
	 * undecodable image gives null.
	 */
	public ArrayList<byte[]> getBitmapDotData(String fullPathName) {
		ArrayList<byte[]> byteData = null;
		try {
			FileInputStream fis = new FileInputStream(fullPathName);
			Bitmap mBitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mBitmap != null) {
				byteData = getBitmapDotData(mBitmap);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			byteData = null;
		}
		return byteData;
	}

	/**
	 * Scales so the height becomes 24 (sources 24 to 47 tall) or 48 (48 and up), keeping the
	 * aspect ratio; under 24 rows gives null. Example: 200x100 scales by 0.48 to about 96x48.
	 */
	private byte[] getResizeBitmapDotData(Bitmap bm) {
		byte[] mAlpha = null;
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scale = 0;
		if (height < 24) {
			mAlpha = null;
		} else {
			if (height < 48) {
				scale = (float) 24 / height;
			} else {
				scale = (float) 48 / height;
			}
			Matrix matrix = new Matrix();

			matrix.postScale(scale, scale);
			Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			mNewWidth = resizedBitmap.getWidth();
			mNewHeight = resizedBitmap.getHeight();
			// Get some pixels data
			int[] mPixels = new int[mNewWidth * mNewHeight];
			int mWidth = mNewWidth;
			int mHeight = mNewHeight;
			resizedBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
			System.out.println("the new width and height is:" + mNewWidth + ":" + mNewHeight);

			// Convert to 8 bit alpha array
			mAlpha = new byte[mPixels.length];
			// Alpha is masked off; each pixel whose 24-bit RGB value is below the threshold
			// becomes 1, every other 0, one byte per pixel in row order.
			for (int i = 0; i < mPixels.length; i++) {
				int tmp = mPixels[i] & 0xffffff;
				if (tmp < 16250871) {
					mAlpha[i] = 1; // Set alpha as 1 for black
				} else {
					mAlpha[i] = 0; // Set alpha as 0 for white
				}
			}
		}
		return mAlpha;
	}

	/**
	 * Each list entry is one band of eight rows, mNewWidth bytes long, one byte per column; null
	 * from the resize step gives null here.
	 */
	public ArrayList<byte[]> getBitmapDotData(Bitmap bm) {
		byte[] mAlpha = getResizeBitmapDotData(bm);
		ArrayList<byte[]> imageByte;
		if (mAlpha == null) {
			imageByte = null;
		} else {
			imageByte = new ArrayList<byte[]>();
			byte mByte;

			byte mBit0;
			byte mBit1;
			byte mBit2;
			byte mBit3;
			byte mBit4;
			byte mBit5;
			byte mBit6;
			byte mBit7;
			int mRows = 0;

			imageByte.clear();
			// Rounds up: a height of 48 gives 6 bands, 24 gives 3.
			mRows = (int) ((mNewHeight + 7) / 8.0);
			for (int i = 0; i < mRows; i++) {
				byte[] dotData = new byte[mNewWidth * 1];
				for (int j = 0; j < mNewWidth; j++) {
					// Byte j of band i holds column j of rows i*8 (bit 7) down to i*8+7 (bit 0),
					// so a column dark in its top row only yields 0x80.
					mBit7 = (byte) (mAlpha[mNewWidth * (i * 8 + 0) + j] << 7);
					mBit6 = (byte) (mAlpha[mNewWidth * (i * 8 + 1) + j] << 6);
					mBit5 = (byte) (mAlpha[mNewWidth * (i * 8 + 2) + j] << 5);
					mBit4 = (byte) (mAlpha[mNewWidth * (i * 8 + 3) + j] << 4);
					mBit3 = (byte) (mAlpha[mNewWidth * (i * 8 + 4) + j] << 3);
					mBit2 = (byte) (mAlpha[mNewWidth * (i * 8 + 5) + j] << 2);
					mBit1 = (byte) (mAlpha[mNewWidth * (i * 8 + 6) + j] << 1);
					mBit0 = (byte) (mAlpha[mNewWidth * (i * 8 + 7) + j] << 0);
					mByte = (byte) (mBit7 | mBit6 | mBit5 | mBit4 | mBit3 | mBit2 | mBit1 | mBit0);

					dotData[j] = mByte;
				}
				imageByte.add(dotData);
			}
		}
		return imageByte;
	}

	/**
	 * Aims at 1200x1600, swapped to 1600x1200 for landscape, decoding as RGB_565; a null path
	 * gives null.
	 */
	public Bitmap getResizedBitmap(String imageFilePath) {
		Bitmap bitmap;
		if (imageFilePath == null) {
			bitmap = null;
		} else {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFilePath, op);
			int[] size = { 1200, 1600 };

			int wRatio;
			int hRatio;
			if (op.outWidth > op.outHeight) {
				wRatio = Math.round(op.outWidth / (float) size[1]);
				hRatio = Math.round(op.outHeight / (float) size[0]);
			} else {
				wRatio = Math.round(op.outWidth / (float) size[0]);
				hRatio = Math.round(op.outHeight / (float) size[1]);
			}

			op.inSampleSize = 1;
			// Subsamples only when both ratios exceed 1, taking the larger. Example: 4000x3000
			// gives round(4000/1600) = round(2.5) = 3 and round(3000/1200) = 3, so 3.
			if ((wRatio > 1) && (hRatio > 1)) {
				if (wRatio > hRatio) {
					op.inSampleSize = wRatio;
				} else {
					op.inSampleSize = hRatio;
				}
			}

			// One is added when a side is not divisible by the sample size: 3000 % 3 is 0 but 4000
			// % 3 is 1, so that photo decodes with 4. With a sample size of 1 nothing changes.
			if (op.outHeight % op.inSampleSize > 0) {
				op.inSampleSize += 1;
			} else if (op.outWidth % op.inSampleSize > 0) {
				op.inSampleSize += 1;
			}

			op.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeFile(imageFilePath, op);
		}
		return bitmap;
	}

	/**
	 * Null or recycled input is logged and gives null; otherwise transImage stamps, writes and
	 * returns the thumbnail cached under the bare filename.
	 */
	public Bitmap getBitmapAndSaveToFile(Bitmap bm, String filename, int ratio, String address, String timestamp) {
		Bitmap bitmap;
		if (bm == null || bm.isRecycled()) {
			YXFile.writeLog("bm == null || bm.isRecycled()");
			bitmap = null;
		} else {
			bitmap = transImage(bm, filename, ratio, address, timestamp);
		}
		return bitmap;
	}

	/**
	 * Writes into the plain image directory and recycles the caller's bitmap after copying; file
	 * errors are logged and give null.
	 */
	private Bitmap transImage(Bitmap bitmap, String filename, int quality, String address, String timestamp) {

		Bitmap resizeBitmap = null;
		Bitmap r_bitmap = null;
		try {
			resizeBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}

			String dateTime = timestamp;
			resizeBitmap = addTimeOnPhoto(resizeBitmap, dateTime, address);

			File myCaptureFile = new File(Constant.FILE_IMAGE_DIR + filename + PhotoUtil.POSTFIX);
			if (!myCaptureFile.exists()) {
				try {
					// A creation failure is only printed; the FileOutputStream below then throws
					// FileNotFoundException, which the outer catch logs.
					myCaptureFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream out = new FileOutputStream(myCaptureFile);

			if (resizeBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				out.flush();
				out.close();
			}
			resizeBitmap.recycle();
			// Removing first lets putBitmaptoMap decode the new file instead of keeping an older
			// thumbnail; getBitmap then returns that cached entry.
			mPhotoCache.remove(filename);
			putBitmaptoMap(filename);
			r_bitmap = getBitmap(filename);
		} catch (FileNotFoundException e) {
			YXFile.writeLog("FileNotFoundException" + filename + e.getMessage());
			e.printStackTrace();
		} catch (IOException ex) {
			YXFile.writeLog("IOException" + filename + ex.getMessage());
			ex.printStackTrace();
		}

		return r_bitmap;
	}

	/**
	 * Draws the timestamp above the address in red on photoBitmap itself, which must be mutable;
	 * any null argument or a failed Canvas returns the bitmap unchanged.
	 */
	public Bitmap addTimeOnPhoto(Bitmap photoBitmap, String dateTime, String address) {

		if (photoBitmap == null || dateTime == null || address == null) {
			return photoBitmap;
		}
		int mWidth = photoBitmap.getWidth();
		int mHeight = photoBitmap.getHeight();

		Canvas mCanvas = null;
		try {
			mCanvas = new Canvas(photoBitmap);

			if (mCanvas == null) {
				return photoBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCanvas == null) {
				return photoBitmap;
			}
		}

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		// 40px text for images at least 1200 on both sides, 25px otherwise; startPos below uses
		// the same test.
		if (mWidth >= 1200 && mHeight >= 1200) {
			textPaint.setTextSize(40.0f);
		} else {
			textPaint.setTextSize(25.0f);
		}

		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(Color.RED);

		String str = dateTime + "\n" + address;
		float timeWidth = textPaint.measureText(dateTime);
		float addressWidth = textPaint.measureText(address);

		// When the address is wider than two image widths, leading characters are dropped one at a
		// time behind "..." until the remaining tail measures under that width.
		if (addressWidth > mWidth * 2) {
			String addreStr = "";
			int i = address.length();
			while (i > 0) {
				addreStr = "..." + address.substring(address.length() - i, address.length());
				float width = textPaint.measureText(addreStr);
				if (width < mWidth * 2) {
					break;
				}
				i--;
			}
			str = dateTime + "\n" + addreStr;
		}

		// Centres on the wider of the two lines as first measured; text as wide as the image
		// starts at x 0, and StaticLayout wraps at the image width.
		float txtWidth = Math.max(timeWidth, addressWidth);
		// Images 90px tall or less get no text.
		if (mHeight > 90) {
			float mPointX = 0;
			if (mWidth > txtWidth) {
				mPointX = (mWidth - txtWidth) / 2;
			}

			CharSequence tempStr = str.subSequence(0, str.length());
			StaticLayout layout = new StaticLayout(tempStr, textPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F,
					0.0F, true);

			int startPos = 0;
			// The layout's top sits 160px (large images) or 110px above the bottom edge.
			if (mWidth >= 1200 && mHeight >= 1200) {
				startPos = mHeight - 160;
			} else {
				startPos = mHeight - 110;
			}

			mCanvas.translate(mPointX, startPos);
			layout.draw(mCanvas);
			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			mCanvas.restore();
		}

		return photoBitmap;
	}
}
