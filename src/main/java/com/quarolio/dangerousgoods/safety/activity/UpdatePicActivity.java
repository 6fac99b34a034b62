/*
 * Lets the user replace one of five photos, from the gallery pick through the upload to the
 * refreshed display. Each row asks with request code REQUEST_PICK plus its index, so
 * onActivityResult can tell which photo was picked. uploadPic reads, compresses and uploads the
 * image, then reads the user's data again, all on the shared executor, and reports through
 * MessageHandler, which holds the activity only weakly. refreshPics updates the shared UserInfo in
 * place, so showPics redraws from it after a success.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UploadFacePicSuccessEvent;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 更新照片
 * Shows the user's five photos: the head photo (Url) and the four certificate photos
 * (Url1..Url4), all of which the certificate entry in Settings requires. Tapping one picks a
 * replacement from the gallery. The head photo goes up with SaveFaceImageByMobile, a certificate
 * photo with SaveFaceImage, in its place in the comma-separated list (the places before it left
 * empty). The user's photos are then read again and UploadFacePicSuccessEvent is posted.
 */
public class UpdatePicActivity extends Activity {
    private static final int MSG_UPLOAD = 1;
    private static final int REQUEST_PICK = 100;
    /**
     * The index order matches the url order in showPics and the index that uploadPic uses: 0 is
     * the head photo, 1 to 4 are the certificate photos.
     */
    private static final String[] PIC_NAMES = {"头像", "证件照1", "证件照2", "证件照3", "证件照4"};

    private ImageView[] picViews = new ImageView[PIC_NAMES.length];
    private ProgressDialog mProgressDialog;
    /**
     * Holds the activity through a weak reference, so a late reply does not keep a closed screen
     * alive.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.activity_update_pic);
        mProgressDialog = ProgressDialog.createDialog(this);

        LinearLayout llPics = (LinearLayout) findViewById(R.id.ll_pics);
        for (int i = 0; i < PIC_NAMES.length; i++) {
            // Copied to a final local so each row's listener keeps its own index.
            final int index = i;
            View item = LayoutInflater.from(this).inflate(R.layout.item_update_pic, llPics, false);
            ((TextView) item.findViewById(R.id.tv_pic_name)).setText(PIC_NAMES[i]);
            picViews[i] = (ImageView) item.findViewById(R.id.iv_pic);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从相册选择
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // For example, the third row (index 2) asks with code 102.
                    startActivityForResult(intent, REQUEST_PICK + index);
                }
            });
            llPics.addView(item);
        }
        // Draws the urls the user has now, before any upload.
        showPics();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        showProgressDialog(false);
        mProgressDialog = null;
        super.onDestroy();
    }

    private void showPics() {
        UserInfo user = GlobalInfo.getInstance().GetUserInfo();
        String[] urls = {user.getUrl(), user.getUrl1(), user.getUrl2(), user.getUrl3(), user.getUrl4()};
        // The placeholder shows while loading, on failure and for an empty url; loaded images are
        // cached in memory and on disc.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.set_update_pic)
                .showImageOnLoading(R.drawable.set_update_pic)
                .showImageForEmptyUri(R.drawable.set_update_pic)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        for (int i = 0; i < urls.length; i++) {
            ImageLoader.getInstance().displayImage(urls[i], picViews[i], options);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, 102 gives index 2; codes outside 100 to 104 are ignored.
        int index = requestCode - REQUEST_PICK;
        // A cancelled pick, or one without a uri, does nothing.
        if (resultCode == RESULT_OK && index >= 0 && index < PIC_NAMES.length
                && data != null && data.getData() != null) {
            uploadPic(index, data.getData());
        }
    }

    /**
     * Reads and compresses the picked image, uploads it and reads the user's photos again, all on
     * the shared executor. The outcome comes back as MSG_UPLOAD with "result" and "message".
     */
    private void uploadPic(final int index, final Uri uri) {
        showProgressDialog(true);
        // Read on the main thread; refreshPics later updates this same object.
        final UserInfo user = GlobalInfo.getInstance().GetUserInfo();
        BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(MSG_UPLOAD);
                Bundle bundle = new Bundle();
                // Starts as failure, so every path that does not reach a refreshed success reports
                // failure.
                bundle.putBoolean("result", false);
                String image = null;
                try {
                    Bitmap bitmap = ImageUtil.compBitmap(readBytes(uri), 50, 480f);
                    image = ImageUtil.getBitmapStrBase64(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // image stays null when reading, compressing or encoding throws.
                if (image == null) {
                    bundle.putString("message", "读取图片失败");
                } else {
                    RegisterUtil util = new RegisterUtil();
                    CommonData result;
                    // The head photo is saved by the user's phone number; the certificate photos
                    // are saved by the personal id.
                    if (index == 0) {
                        result = CommonService.getCommonData(util.saveFaceImageByMobile(user.getPhoneNumber(), image));
                    } else {
                        // For index 3 this sends ",,image": two commas leave places 1 and 2 empty
                        // so the image lands in place 3. For index 1 the image is sent alone.
                        StringBuilder imgs = new StringBuilder();
                        for (int i = 1; i < index; i++) {
                            imgs.append(',');
                        }
                        imgs.append(image);
                        result = CommonService.getCommonData(util.saveFaceImage(user.getPersonalId(), imgs.toString()));
                    }
                    // The server message is kept even on success, because it is what the failure
                    // toast shows.
                    bundle.putString("message", result.getMsg());
                    // Success needs both a successful call and data reading "true"; a successful
                    // call with any other data still reports failure with the server's message.
                    if (result.isSuccess() && Boolean.parseBoolean(result.getRntData())) {
                        // The outcome now depends on the re-read, so an upload that went through
                        // but whose refresh failed is reported as a failure.
                        bundle.putBoolean("result", refreshPics(user));
                    }
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Copies the picked content into memory in 8 KB chunks.
     */
    private byte[] readBytes(Uri uri) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Stops at the end of the stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when reading throws, so the stream is closed either way.
            in.close();
        }
    }

    /**
     * 上传成功后，刷新本地保存的照片地址
     */
    private boolean refreshPics(UserInfo user) {
        CommonData result = ServiceUtil.getUserInfoByMobile(user.getPhoneNumber());
        if (!result.isSuccess()) {
            return false;
        }
        UserInfo userinfo = ServiceUtil.rntDataToUserInfo(result.getRntData());
        // Only the five photo urls are copied into the shared user; its other fields keep their
        // values.
        user.setUrl(userinfo.getUrl());
        user.setUrl1(userinfo.getUrl1());
        user.setUrl2(userinfo.getUrl2());
        user.setUrl3(userinfo.getUrl3());
        user.setUrl4(userinfo.getUrl4());
        // Posted from the executor thread after the urls are updated, so subscribers see the new
        // urls.
        EventBus.getDefault().post(new UploadFacePicSuccessEvent());
        return true;
    }

    private void showProgressDialog(boolean show) {
        // Does nothing once onDestroy has cleared the dialog.
        if (null == mProgressDialog) {
            return;
        }
        if (show) {
            mProgressDialog.show();
        } else
            mProgressDialog.dismiss();
    }

    private static class MessageHandler extends Handler {
        private WeakReference<UpdatePicActivity> wRefActivity;

        public MessageHandler(UpdatePicActivity activity) {
            wRefActivity = new WeakReference<UpdatePicActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            UpdatePicActivity activity = wRefActivity.get();
            if (activity != null && msg.what == MSG_UPLOAD) {
                activity.showProgressDialog(false);
                Bundle bundle = msg.getData();
                // Stays false unless the upload and the refresh both succeeded.
                if (bundle.getBoolean("result")) {
                    Toast.makeText(activity, "照片上传成功", Toast.LENGTH_SHORT).show();
                    // Redraws from the urls that refreshPics just updated.
                    activity.showPics();
                } else {
                    Toast.makeText(activity, "照片上传失败：" + bundle.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause, so the analytics session covers only the time the
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
