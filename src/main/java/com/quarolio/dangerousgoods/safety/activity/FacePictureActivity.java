/*
 * Takes a photo with the front camera, rotates and compresses it, and uploads it as a Base64
 * string for the user's phone number. It finishes with RESULT_OK once the server accepts the photo
 * and the stored picture URL has been refreshed. The surface callback opens the first front-facing
 * camera when the preview surface is created and releases it when the surface is destroyed. The
 * take-picture button and the camera key both start a capture through the same picture callback,
 * which passes the image to doSaveFaceImage. That method runs the service calls on a worker thread
 * and posts a Boolean result to the main-thread handler, while the orientation listener keeps
 * screenRotation current so the photo's rotation is chosen at capture time.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UploadFacePicSuccessEvent;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.greenrobot.eventbus.EventBus;

public class FacePictureActivity extends Activity {

    private Camera camera;
    private Camera.Parameters parameters = null;
    /**
     * Becomes false only when opening or previewing the camera throws. After that, surfaceChanged
     * leaves the camera alone.
     */
    private boolean isCameraInited = true;//是否正常获取到相机
    /**
     * True from taking a picture until its upload fails, while the preview is stopped.
     */
    private boolean isTakingPicture = false;
    /**
     * Set from the "userInfo" extra in onCreate; its phone number keys both the upload and the
     * user lookup, and refreshFaceUrl writes the new picture URL back into it.
     */
    public UserInfo mUser;
    /**
     * Made visible by any touch-down in onTouchEvent.
     */
    private View layout;
    private OrientationEventListener mOrEventListener;
    private ProgressDialog mProgressDialog;

    /**
     * Static, so it keeps the last "student" extra that onCreate read, even after this activity
     * finishes.
     */
    public static ProjectInfo studentInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.activity_face_picture);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        startOrientationChangeListener(); // 开启监听
        mProgressDialog = ProgressDialog.createDialog(this);
        // The launching intent must carry the "student" and "userInfo" extras; mUser is
        // dereferenced later on the upload thread.
        Bundle ext = this.getIntent().getExtras();
        studentInfo = (ProjectInfo) ext.getSerializable("student");
        mUser = (UserInfo) ext.getSerializable("userInfo");
        layout = findViewById(R.id.buttonLayout);
        SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.sv_picture);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Fixes the surface at 480 by 640, so surfaceChanged receives these as the width and
        // height it uses for the preview and picture sizes.
        surfaceView.getHolder().setFixedSize(480, 640); // 设置Surface分辨率
        surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
        // The callback drives the camera's whole lifetime: it opens the camera on create, sets its
        // parameters on change and releases it on destroy.
        surfaceView.getHolder().addCallback(new SurfaceCallback());// 为SurfaceView的句柄添加一个回调函数
    }

    public void btnOnclick(View v){
        switch (v.getId()){
            case R.id.takepicture:
                // camera stays null when there is no front camera or after the surface is
                // destroyed, and then the button does nothing, as it does while a picture is taken.
                if(camera != null && !isTakingPicture){
                    isTakingPicture = true;
                    camera.takePicture(null, null, new MyPictureCallback());//不实现第一和第二个回调
                }
                break;
            default:
                break;
        }
    }


    /**
     * 响应相机拍照
     */
    private final class MyPictureCallback implements PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // data holds the JPEG bytes, because takePicture was given a JPEG callback.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix m = new Matrix();
                // The angle comes from the device orientation at the moment of capture;
                // createBitmap rotates the whole image and sizes the output to fit it.
                m.setRotate(getRotation());
                Bitmap rotationBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                rotationBitmap = ImageUtil.compBitmap(rotationBitmap, 0);
                // The compressed bitmap is sent as a Base64 string.
                String faceImage = ImageUtil.getBitmapStrBase64(rotationBitmap);

                doSaveFaceImage(faceImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int screenRotation; // 屏幕旋转的角度

    // 按屏幕方向换算照片需要旋转的角度
    public int getRotation() {
        // Example: held upright (0) gives -90, turned to 90 gives -180, and 200 gives -270; from
        // 215 upward the result is 0. ORIENTATION_UNKNOWN (-1), reported when the device lies
        // flat, falls into the first case and gives -90.
        if (screenRotation <= 45 || screenRotation >= 315) {
            return -90;
        } else if (screenRotation < 135) {
            return -180;
        } else if (screenRotation < 215) {
            return -270;
        }
        return 0;
    }

    /**
     * Created on the main thread, so handleMessage runs where toasts, the dialog and the camera
     * may be used. On failure the preview restarts so the user can take the picture again; a
     * camera released meanwhile restarts it when the surface comes back.
     */
    Handler mSaveFaceImageHandler = new Handler(){
        public void handleMessage(Message msg){
            showProgressDialog(false);
            Boolean bSave = (Boolean) msg.obj;
            if(bSave){
                Toast.makeText(FacePictureActivity.this, "人脸识别基准上传成功", Toast.LENGTH_SHORT).show();
                doStudyIntent();
            }
            else{
                Toast.makeText(FacePictureActivity.this, "人脸识别基准上传失败,请再次尝试.", Toast.LENGTH_SHORT).show();
                isTakingPicture = false;
                if (camera != null) {
                    camera.startPreview();
                }
            }
        }
    };


    /**
     * Called from the picture callback on the main thread, so the dialog and toast are shown here,
     * and the network work is moved to a new thread.
     */
    protected void doSaveFaceImage(final String faceImage){
        showProgressDialog(true);
        Toast.makeText(FacePictureActivity.this, "正在上传人脸识别基准照片...", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mSaveFaceImageHandler.obtainMessage();
                // bSave stays false unless the upload succeeds, its returned data parses as "true"
                // (parseBoolean ignores case and turns null into false) and the user refresh also
                // succeeds.
                Boolean bSave = false;
                CommonData result = ServiceUtil.saveFastRegByApp(mUser.getPhoneNumber(), "FaceImage", faceImage);
                if(result.isSuccess()){
                    bSave = Boolean.parseBoolean(result.getRntData());
                    if(bSave){
                        //上传头像成功后,刷新本地保存的头像地址
                        bSave = refreshFaceUrl();
                    }
                }
                msg.obj = bSave;
                // Sends the Boolean to the handler, which dismisses the dialog and either finishes
                // or re-enables capture.
                mSaveFaceImageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns RESULT_OK with an empty intent; the caller learns the new URL from the updated user
     * objects and the event.
     */
    public void doStudyIntent(){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs on the upload thread. It copies the server's current picture URL into both mUser and
     * the global user, then posts UploadFacePicSuccessEvent. If the lookup fails, it returns false
     * and the handler reports the whole upload as failed.
     */
    private boolean refreshFaceUrl(){
        CommonData result = ServiceUtil.getUserInfoByMobile(mUser.getPhoneNumber());
        if (result.isSuccess()) {
            UserInfo userinfo = ServiceUtil.rntDataToUserInfo(result.getRntData());
            mUser.setUrl(userinfo.getUrl());
            GlobalInfo.getInstance().GetUserInfo().setUrl(userinfo.getUrl());
            EventBus.getDefault().post(new UploadFacePicSuccessEvent());
            return true;
        } else {
            return false;
        }
    }

    private void showProgressDialog(boolean bShow){
        if(mProgressDialog == null){
            return;
        }
        if(bShow){
            mProgressDialog.show();
        }
        else{
            mProgressDialog.dismiss();
        }
    }

    private final void startOrientationChangeListener() {
        // The listener reports raw device angles from 0 to 359, or ORIENTATION_UNKNOWN;
        // getRotation reads the last value.
        mOrEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                screenRotation = rotation;
            }
        };
        mOrEventListener.enable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.setVisibility(View.VISIBLE);
        }
        // Returning true consumes every touch event, not only touch-down.
        return true;
    }

    /**
     * 开始拍照
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes without setting a result, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case KeyEvent.KEYCODE_CAMERA:
                // A repeat count of 0 limits a held key to one capture.
                if (camera != null && !isTakingPicture && event.getRepeatCount() == 0) {
                    isTakingPicture = true;
                    camera.takePicture(null, null, new MyPictureCallback());//不实现第一和第二个回调
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the display rotation to the preview angle; for example, portrait (ROTATION_0) gives 90
     * and landscape (ROTATION_90) gives 0.
     */
    public int getPreviewDegree(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degree = 90; break;
            case Surface.ROTATION_90: degree = 0; break;
            case Surface.ROTATION_180: degree = 270; break;
            case Surface.ROTATION_270: degree = 180; break;
        }
        return degree;
    }


    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Fills the parameters with JPEG output, quality 80, frame rate 5, and preview and
            // picture sizes equal to the surface size.
            if (isCameraInited && camera != null) {
                parameters = camera.getParameters();
                parameters.setPictureFormat(ImageFormat.JPEG); // 图片格式
                parameters.setPreviewSize(width, height); // 预览大小
                parameters.setPreviewFrameRate(5);
                parameters.setPictureSize(width, height);
                parameters.setJpegQuality(80); // 照片质量
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // open returns null when no camera faces front; the activity then stays open with
                // no capture possible.
                camera = open();
                if(camera == null){
                    Toast.makeText(FacePictureActivity.this, "你的设备没有前置摄像头,无法拍照", Toast.LENGTH_SHORT).show();
                }
                else{
                    camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
                    camera.setDisplayOrientation(getPreviewDegree(FacePictureActivity.this));
                    camera.startPreview();
                }
            } catch (Exception e) {
                // Any failure here, including Camera.open throwing because the camera is busy or
                // permission is missing, shows a dialog whose button finishes the activity.
                isCameraInited = false;
                new AlertDialog.Builder(FacePictureActivity.this).setTitle("无法进行人脸识别")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setMessage("无法打开摄像头，请检查本应用是否有打开摄像头的权限").create().show();
                e.printStackTrace();
            }
        }

        /**
         * Scans the camera indices in order and opens the first front-facing one.
         */
        public Camera open() {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return Camera.open(camIdx);
                }
            }
            return null;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing when the surface goes frees the camera for other apps, also one whose
            // preview failed. Setting it to null disables both take-picture paths until
            // surfaceCreated opens it again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }
}
