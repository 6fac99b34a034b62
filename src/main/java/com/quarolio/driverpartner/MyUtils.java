/*
 * Helpers that close the app's screens or process and that load, scale and save bitmaps.
 * finishActivities walks the activity list that BoaoApplication keeps. convertBitmap downsamples a
 * local image file, getHttpBitmap downloads one, and saveMyBitmap writes a bitmap as a JPEG under
 * a fixed external-storage folder and returns its path.
 */
package com.quarolio.driverpartner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.quarolio.dangerousgoods.safety.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MyUtils {
	private static String ROOTPATH = Environment.getExternalStorageDirectory() + "/driverPartner/headIcon";
	public void killProcess(){
		  android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	
	public void finishActivities(){
		// Finishes every tracked activity except instances of MainActivity, then empties the list,
		// so a MainActivity that stays open is no longer tracked either.
		List<Activity> activityList = BoaoApplication.getInstance().getActivityList();
		for (Activity activity : activityList){
			if (!(activity instanceof MainActivity)) {
				activity.finish();				
			}
		}
		BoaoApplication.getInstance().getActivityList().clear();
	}
	
	public static Bitmap convertBitmap(File f,int REQUIRED_SIZE) throws IOException{
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the image size, with no pixels, so the sample factor can be
		// chosen before the real decode.
		o.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(f.getAbsolutePath());
		BitmapFactory.decodeStream(fis, null, o);
		fis.close();

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves until both halved sides would fall below REQUIRED_SIZE. For example, 1600x1200
		// with 300 goes to 800x600, then 400x300, and stops there because 200 and 150 are below
		// 300, so scale is 4. REQUIRED_SIZE must be positive, or the loop never ends.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE
					&& height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		FileInputStream fis2 = new FileInputStream(f.getAbsolutePath());
		Bitmap b2 = BitmapFactory.decodeFileDescriptor(fis2.getFD(), null, o2);
		fis2.close();
		return b2;
	}
	
	/***
	 * 根据网址获得Bitmap
	 * @param url  网址
	 * @return   Bitmap
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// Only the connect step times out, after 6 seconds; any failure, including a body that
			// does not decode as an image, gives null.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 保存方法 
	 * @param mBitmap Bitmap
	 * @param bitName  名字
	 */
	public static String saveMyBitmap(Bitmap mBitmap,String bitName) {
		String path = "";
		File f = null;
		File f1 = new File(ROOTPATH);
		if (!f1.exists()) {
			f1.mkdirs();
		}
		f = new File(ROOTPATH, bitName);

		// An existing file with the same name is deleted first, so the save replaces it.
		if (f.exists()) {
			f.delete();
			f = new File(ROOTPATH, bitName);
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			boolean isSmall = mBitmap.compress(
					Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();
			// Returns the full path only when compress reports success; a false result or an I/O
			// error gives null.
			if (isSmall) {
				path = ROOTPATH + "/" + bitName;
			} else {
				path = null;
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} 
		return path;
	}
}
