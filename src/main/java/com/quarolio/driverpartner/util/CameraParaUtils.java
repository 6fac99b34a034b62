/*
 * Picks camera preview and picture sizes from a device's supported list by width and aspect ratio.
 * Each method first sorts the caller's list in place by width, ascending or descending, then scans
 * for the first entry whose width-to-height ratio lies within 0.2 of a target. The sort order
 * therefore decides whether the widest or the narrowest match wins. One lazily created instance is
 * shared through getInstance.
 */
package com.quarolio.driverpartner.util;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParaUtils {
    private static CameraParaUtils cameraParaUtils;
    private final static String TAG = "CameraParaUtils";
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private CameraParaUtils() {
    }
    public static CameraParaUtils getInstance(){
        if (cameraParaUtils==null) {
            cameraParaUtils = new CameraParaUtils();
        }
        return cameraParaUtils;
    }
    /**
     * Returns the widest size matching rate, failing that the widest near 16:9 (1.77), then the
     * widest near 4:3 (1.33). Example: rate 1.33 with 1920x1080 and 1280x960 puts 1920 first, but
     * its ratio 1.78 is 0.45 off, so 1280x960 is returned.
     */
    public Camera.Size getCheckFacePreviewSize(List<Camera.Size> sizeList,float rate){
        // An ascending sort followed by a reverse puts the widest sizes first.
        Collections.sort(sizeList,sizeComparator);
        Collections.reverse(sizeList);
        int i=0;
        //检查宽高比是否与rate一致
        for (Camera.Size size:sizeList) {
            if (equalRate(size,rate)) {
                break;
            }
            i++;
        }
        if (i>=sizeList.size()) {
            i=0;
            //检查宽高比是否为16:9
            for (Camera.Size size:sizeList) {
                if (Math.abs((float)size.width/(float)size.height-1.77f)<=0.2) {
                    break;
                }
                i++;
            }
        }
        if (i>=sizeList.size()) {
            i=0;
            //检查宽高比是否为4:3
            for (Camera.Size size:sizeList) {
                if (Math.abs((float)size.width/(float)size.height-1.33f)<=0.2) {
                    break;
                }
                i++;
            }
        }
        Log.i(TAG,"最终设置预览尺寸:w = "+sizeList.get(i).width+"h = "+sizeList.get(i).height);
        return sizeList.get(i);
    }
    /**
     * Ascending order means the first hit is the narrowest size that is at least width wide and
     * near rate; if there is no hit, null is returned.
     */
    public Camera.Size getCheckFacePictureSize(List<Camera.Size> sizeList,float rate,int width){
        Collections.sort(sizeList,sizeComparator);
        int i=0;
        for (Camera.Size size:sizeList
                ) {
            if (size.width>=width&&equalRate(size,rate)) {
                Log.i(TAG,"最终设置预览尺寸:w = "+size.width+"h = "+size.height);
                break;
            }
            i++;
        }
        if (i>=sizeList.size()) {
            return null;
        }
        return sizeList.get(i);
    }
    public Camera.Size getPreviewSize(List<Camera.Size> sizeList, float rate, int width){
        // Descending order means the first ratio match is the widest; null is returned when
        // nothing matches.
        Collections.sort(sizeList,new CameraSizeDESCComparator());
        for (Camera.Size size:sizeList) {
            Log.d("PreviewSizeList", "w = " + size.width + "h = " + size.height);
        }
        int i=0;
        for (Camera.Size size:sizeList
        ) {
            if (equalRate(size,rate)) {
                Log.i(TAG,"最终设置预览尺寸:w = "+size.width+"h = "+size.height);
                break;
            }
            i++;
        }
        if (i>sizeList.size()-1) {
            return null;
        }
        return sizeList.get(i);
    }
    /**
     * Picks the narrowest size at least width wide whose ratio is near 4:3 (1.33).
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizeList,int width){
      Collections.sort(sizeList, sizeComparator);
        int i=0;
        for (Camera.Size size:sizeList
                ) {
            if (size.width>=width&&equalRate(size,1.33f)) {
                Log.i(TAG,"最终设置图片尺寸:w = "+size.width+"h = "+size.height);
                break;
            }
            i++;
        }
        return sizeList.get(i);
    }
    public boolean equalRate(Camera.Size s,float rate){
        float r=(float)(s.width)/(float)(s.height);
        // The bound is inclusive. For example, 1280x720 gives 1.778, which is within 0.2 of 1.77
        // but 0.448 away from 1.33.
        if (Math.abs(r- rate) <= 0.2) {
            return true;
        }else{
            return false;
        }
    }
    /**
     * Orders by width only, so sizes of equal width keep their previous relative order under the
     * stable Collections.sort.
     */
    public  class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width >rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same width-only ordering reversed, with the widest first.
     */
    public  class CameraSizeDESCComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width < rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
