/*
 * Shrinks and converts Android bitmaps. Images from a file path, an input stream, a byte array or
 * an existing Bitmap are subsampled toward a target width, then JPEG-recompressed by compressImage
 * until they fit about 40 KB. Bitmaps can also be converted to and from Base64 JPEG text. Each
 * loader decodes twice: first with inJustDecodeBounds to read the width without allocating pixels,
 * then with an inSampleSize derived from that width. No state is kept between calls.
 */
package com.quarolio.driverpartner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * 图片质量压缩方法，压缩到不超过40kb，质量0仍超过时取质量0的结果
     */
    public static Bitmap compressImage(Bitmap image, int quality) {

        // Encodes once at quality 100 so the loop has a starting size to test.
        ByteArrayOutputStream baos_internet_pic = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos_internet_pic);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;


        // Sizes are compared in whole KB by integer division, so data is accepted below 41 × 1024
        // = 41984 bytes; for example, 41500 bytes gives 40 and stops the loop. Quality steps 100,
        // 90, …, 0, and the loop ends after the quality-0 pass even if the data is still larger.
        while (baos_internet_pic.toByteArray().length / 1024 > 40 && options >= 0) {    //循环判断如果压缩后图片是否大于40kb,大于继续压缩，质量最低到0
            baos_internet_pic.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos_internet_pic);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }

        // Decoding the final JPEG bytes gives a bitmap with the input's pixel dimensions but the
        // chosen JPEG quality.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos_internet_pic.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap_internet_pic = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap_internet_pic;
    }

    public static Bitmap getImageFromPath(String pathname, int quality, float width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // pixels.
        options.inJustDecodeBounds = true;
        Bitmap image = BitmapFactory.decodeFile(pathname,options);

        // Must be cleared before the second decode, or that decode would again return no pixels.
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int scale = 1;

        if (w>width)
        {
            // The float quotient is truncated. A 1000-pixel-wide image with width 300 gives 3.33,
            // so scale 3.
            scale = (int)(options.outWidth/width);
        }
        // Keeps the sample size at least 1, for example when a negative width makes the quotient
        // negative.
        options.inSampleSize = scale>0?scale:1;//获取默认压缩比例
        image = BitmapFactory.decodeFile(pathname, options);

        return compressImage(image,quality);
    }

    /**
     * Re-encodes an existing bitmap, lowering quality to 50 if the JPEG exceeds 1024 KB. It then
     * subsamples toward 180 pixels wide when tag is 1 and 80 otherwise, and finishes with
     * compressImage.
     */
    public static Bitmap compBitmap(Bitmap result, int tag) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        //压缩JPG图形，根据质量，把压缩数据存放到baos中，质量可以用0-100表示，其中0压缩率最高，100最小
        result.compress(Bitmap.CompressFormat.JPEG, 100, bao); //100不压缩
        //当压缩后的数据超过1M，重新定义压缩质量，再次压缩
        if (bao.toByteArray().length / 1024 > 1024) {
            //重置baos，即清除baos
            bao.reset();
            //这里将质量降为50
            result.compress(Bitmap.CompressFormat.JPEG, 50, bao);
        }
        //将baos解析成新的bitmap
        ByteArrayInputStream bai = new ByteArrayInputStream(bao.toByteArray());
        BitmapFactory.Options op = new BitmapFactory.Options();
        //设置为ture只获取图片大小
        op.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, which is why a fresh ByteArrayInputStream is built
        // before the pixel decode.
        Bitmap bitmap = BitmapFactory.decodeStream(bai, null, op);
        op.inJustDecodeBounds = false;
        int w = op.outWidth;
        int h = op.outHeight;

        int scale = 1;
        if(tag==1)
        {
            if (w>180)
            {
                // For example, a 1000-pixel-wide image gives 1000/180 = 5.55, so scale 5 with tag
                // 1. Any other tag gives 1000/80 = 12.5, so scale 12.
                scale = (int)(op.outWidth/180f);
            }
        }else {
            if (w>80)
            {
                scale = (int)(op.outWidth/80f);
            }
        }
        op.inSampleSize = scale>0?scale:1;//压缩值，这里根据尺寸压缩
        bai = new ByteArrayInputStream(bao.toByteArray());//在把数据放回到ByteArrayInputStream中

        result = BitmapFactory.decodeStream(bai, null, op);

        result = compressImage(result,50);
        return result;
    }

    /**
     * The stream is decoded twice, so it must be rewindable. Streams without mark support are
     * wrapped in a BufferedInputStream first.
     */
    public static Bitmap compBitmap(InputStream inputStream, int quality, float width) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!inputStream.markSupported())
        {
            inputStream = new BufferedInputStream(inputStream);
        }
        // A mark limit of Integer.MAX_VALUE lets the bounds pass read any amount and still rewind.
        inputStream.mark(Integer.MAX_VALUE);//记住流的开头，获取尺寸后回到这里
        Bitmap image = BitmapFactory.decodeStream(inputStream,null,options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int scale = 1;

        if (w>width)
        {
            scale = (int)(options.outWidth/width);
        }
        options.inSampleSize = scale>0?scale:1;//获取默认压缩比例
        // Returns to the marked start so the second decode begins at the image header. An
        // IOException from reset goes to the caller.
        inputStream.reset();
        image = BitmapFactory.decodeStream(inputStream, null, options);

        return compressImage(image,quality);
    }

    /**
     * No rewind is needed here: both decodes read the same array from offset 0.
     */
    public static Bitmap compBitmap(byte[] bytes, int quality, float width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap image = BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int scale = 1;

        if (w>width)
        {
            scale = (int)(options.outWidth/width);
        }
        options.inSampleSize = scale>0?scale:1;//获取默认压缩比例
        image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return compressImage(image,quality);
    }

    /***
     * 把图片转化为base64编码
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        // Stays null when bitmap is null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // encoded data.
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP leaves out line breaks, giving one continuous string that
                // getBitmapFromBase64 reads back with the same flag.
                result = Base64.encodeToString(bitmapBytes,Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Bitmap getBitmapFromBase64(String iconBase64) {
        // Malformed Base64 throws IllegalArgumentException. Bytes that are not an image make
        // decodeByteArray return null.
        byte[] bitmapArray = Base64.decode(iconBase64, Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        return bitmap;
    }
}
