/*
 * Shows one course box as two tabs: a resource list and the course details. The box info is taken
 * once from GlobalInfo's shared parameter slot. It fills the details tab with the teacher
 * introduction, the level and a preview image loaded through Universal Image Loader. A background
 * "GetListByStudy" request fetches the box's resources. Its result reaches a UI-thread handler,
 * which swaps in the list and refreshes the adapter. The operator-type extra decides how rows
 * look. In study mode, a row's button hands its resource to GlobalInfo and opens one of two study
 * screens chosen by the stored StudyConfig.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CourseBoxInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CourseBoxActivity extends Activity {
    private BoaoApplication instance = null;

    private ExecutorService mexecute;

    /**
     * Values matched against the "operatortype" extra. Any other value, including the 0 that
     * getInt returns for a missing key, leaves rows as inflated, and their buttons do nothing.
     */
    public static final int OT_SELECT_COURSE = 1;
    public static final int OT_STUDY_COURSE = 2;

    private ProgressDialog mProgressDialog;

    private int mEduType; // 培训类型
    private int mOperatorType; // 操作类型
    private int mOrderId;

    private CourseBoxInfo mCourseBoxInfo = null;
    private ResourceListAdapter mResourceListAdapter;
    /**
     * The adapter reads this field on every call, so the handler must assign the new list before
     * calling notifyDataSetChanged.
     */
    private List<ResourceInfo> mResourceList = new ArrayList<ResourceInfo>();

    private TabHost mTabHost;
    private ListView mResourceListView;
    private TextView mCourseDetials;
    private ImageView mCoursePerview;
    private TextView mCourseLevel;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades in an image only the first time its URI finishes loading in this process. Later loads
     * of the same URI appear without animation. The list is static and synchronized, so every
     * instance shares it, and the contains-then-add steps each run under its lock.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so no animation runs and the URI is not
            // recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Created on the UI thread. A what of 1 puts the list in msg.obj in place and refreshes it;
     * any other value toasts msg.obj as a String.
     */
    private Handler mGetResourceListHandler = new Handler() {
        public void handleMessage(Message msg) {
            showProgressDialog(false);
            if (msg.what == 1) {
                // The worker stores the list parsed by rntDataToResourceInfoList here, so the cast
                // matches what was sent with what 1.
                mResourceList = (List<ResourceInfo>) msg.obj;
                mResourceListAdapter.notifyDataSetChanged();
            } else {
                // On failure the worker stores the service's message String, not a list.
                Toast.makeText(CourseBoxActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = BoaoApplication.getInstance();
        mexecute = instance.getExecutorService();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys read as 0 through getInt, so the order id and education type go to the
            // request as 0.
            mEduType = bundle.getInt("edutype");
            mOperatorType = bundle.getInt("operatortype");
            mOrderId = bundle.getInt("orderid");
        }

        // The CourseBoxInfo is handed over through GlobalInfo and cleared at once, so each launch
        // consumes it once. initView and doGetResourceList dereference it, so it must be set
        // before this activity starts; a recreated screen takes it back from its saved state.
        mCourseBoxInfo = savedInstanceState != null ? (CourseBoxInfo) savedInstanceState.getSerializable("courseboxinfo")
                : (CourseBoxInfo) GlobalInfo.getInstance().getParam();
        GlobalInfo.getInstance().setParam(null);

        // The window feature was requested above, before the content view is set, as the framework
        // requires.
        setContentView(R.layout.course_box);

        // initView must run before doGetResourceList, because it creates the progress dialog. Run
        // the other way round, showProgressDialog(true) would find a null dialog and show nothing.
        initView();

        doGetResourceList();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressDialog = ProgressDialog.createDialog(this);

        mTabHost = (TabHost) findViewById(R.id.cb_tab_host);
        // setup() is required before addTab when a TabHost is found by id rather than hosted by a
        // TabActivity.
        mTabHost.setup();
        // An exception while adding tabs is only printed, and the screen continues without the
        // tabs.
        try {
            TabHost.TabSpec tab1 = mTabHost.newTabSpec("course_list").setIndicator("目录").setContent(R.id.tab_course_list);
            mTabHost.addTab(tab1);
            TabHost.TabSpec tab2 = mTabHost.newTabSpec("course_detials").setIndicator("详情").setContent(R.id.tab_course_details);
            mTabHost.addTab(tab2);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }

        mResourceListView = (ListView) findViewById(R.id.lv_resource);
        mResourceListAdapter = new ResourceListAdapter(this);
        mResourceListView.setAdapter(mResourceListAdapter);

        mCourseDetials = (TextView) findViewById(R.id.tv_course_detials);
        mCourseDetials.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The scrolling movement method lets long introductions scroll inside the TextView itself.
        mCourseDetials.setText(layoutTeacherIntroduce(mCourseBoxInfo.getTeacherIntroduce()));

        mCourseLevel = (TextView) findViewById(R.id.tv_course_level);
        mCourseLevel.setText(String.format("专业级别：%s", mCourseBoxInfo.getProfessionName()));

        mCoursePerview = (ImageView) findViewById(R.id.iv_perview);
        // The same placeholder is used while loading, for an empty URI and on failure, so an empty
        // string from urlConvert shows the placeholder. RGB_565 uses two bytes per pixel instead
        // of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_course_box)
                .showImageForEmptyUri(R.drawable.bg_course_box).showImageOnFail(R.drawable.bg_course_box)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(urlConvert(mCourseBoxInfo.getImgUrl()), mCoursePerview, options,
                animateFirstListener);
    }

    private String layoutTeacherIntroduce(String teacherIntroduce) {
        if (StringUtil.isEmpty(teacherIntroduce))
            return "";
        // The pattern has no regex metacharacters, so it matches literally. For example, "A</br>B"
        // becomes "A" + CRLF + "B".
        return teacherIntroduce.replaceAll("</br>", "\r\n");
    }

    private String urlConvert(String url) {
        if (StringUtil.isEmpty(url))
            return "";
        // Spaces are percent-encoded before GlobalInfo adjusts the URL. For example, "img/a b.jpg"
        // becomes "img/a%20b.jpg".
        url = url.replaceAll(" ", "%20");
        return GlobalInfo.adjustImageURL(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The GlobalInfo slot was cleared on first creation, so this saved copy is what a
        // recreated activity reads back in onCreate.
        outState.putSerializable("courseboxinfo", mCourseBoxInfo);
    }

    public void onDestroy() {
        mProgressDialog = null;
        instance = null;
        mexecute = null;
        super.onDestroy();
    }

    /**
     * 显示进度对话框
     * 
     * @param isShow
     *            显示还是关闭进度对话框
     */
    private void showProgressDialog(boolean isShow) {
        // Once onDestroy clears the dialog, calls from a late handler message do nothing.
        if (mProgressDialog == null)
            return;
        if (isShow) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Formats a second count as m:ss-style text and adds an hour field only when needed. For
     * example, 3725 gives hour 1, remainder 125 and "1:02:05", while 125 gives "02:05".
     */
    private static String second2Str(int second) {
        int hour = second / 3600;
        if (hour > 0) {
            second = second % 3600;
            return String.format("%d:%02d:%02d", hour, second / 60, second % 60);
        } else {
            return String.format("%02d:%02d", second / 60, second % 60);
        }
    }

    /**
     * The dialog is shown on the UI thread before the work is queued. The handler dismisses it
     * whatever the outcome.
     */
    private void doGetResourceList() {
        showProgressDialog(true);
        mexecute.execute(new Runnable() {

            public void run() {
                // obtainMessage targets mGetResourceListHandler, so sendMessage delivers to it on
                // the UI thread.
                Message msg = mGetResourceListHandler.obtainMessage();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("edutype", mEduType);
                // Project, work and language ids are sent as 0 and oneortwo as -1. Only the
                // education type, order id and course box id vary.
                map.put("projectid", 0);
                map.put("workid", 0);
                map.put("oneortwo", -1);
                map.put("languagetypeid", 0);
                map.put("orderid", mOrderId);
                map.put("courseboxid", mCourseBoxInfo.getId());
                CommonData rntCD = ServiceUtil.call("GetListByStudy", map);
                if (rntCD.isSuccess()) {
                    msg.obj = ServiceUtil.rntDataToResourceInfoList(rntCD.getRntData());
                    msg.what = 1;
                } else {
                    msg.obj = rntCD.getMsg();
                    msg.what = 0;
                }
                mGetResourceListHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    public final class ResourceViewHolder {
        public TextView tvTitle;
        public LinearLayout llInfo;
        public TextView tvLong;
        public TextView tvProgress;
        public TextView tvTime;
        public Button btnOk;
    }

    public class ResourceListAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater mInflater;

        public ResourceListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mResourceList.size();
        }

        public Object getItem(int position) {
            return mResourceList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its old contents, so every text and tag is set again on each call.
         * Visibility and the button label change only by mode, which is fixed for the activity's
         * lifetime, so recycled rows stay consistent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ResourceViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_resource_info, null);
                holder = new ResourceViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_resource_info);
                holder.tvLong = (TextView) convertView.findViewById(R.id.tv_resource_long);
                holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_resource_progress);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_resource_time);
                holder.btnOk = (Button) convertView.findViewById(R.id.btn_ok);
                convertView.setTag(holder);
            } else {
                holder = (ResourceViewHolder) convertView.getTag();
            }
            ResourceInfo resourceInfo = mResourceList.get(position);
            holder.tvTitle.setText(resourceInfo.getCourseName());
            // getLearnTypeOfUsing is passed as a number of seconds, so second2Str renders it as a
            // duration.
            holder.tvLong.setText("课程时长：" + second2Str(resourceInfo.getLearnTypeOfUsing()));
            // calcProgress is scaled by 100 and shown with one decimal. For example, 0.4567 is
            // shown as "45.7%".
            holder.tvProgress.setText("学习进度：" + String.format("%.1f%%", resourceInfo.calcProgress() * 100.0));
            // The time is cast to int, so any fractional part is dropped before formatting.
            holder.tvTime.setText("学习时间：" + second2Str((int) resourceInfo.getTime()));

            // The tag carries each row's ResourceInfo, so the single shared listener knows which
            // resource was pressed.
            holder.btnOk.setTag(resourceInfo);// 设置数据源 resourceInfo
            holder.btnOk.setOnClickListener(this);

            if (mOperatorType == OT_SELECT_COURSE) {
                holder.llInfo.setVisibility(View.GONE);
            } else if (mOperatorType == OT_STUDY_COURSE) {
                holder.btnOk.setText("播放");
            }
            return convertView;
        }

        /***
         * 点播放
         */
        @Override
        public void onClick(View v) {
            // Acts only in study mode. The resource is put into GlobalInfo's parameter slot first.
            // A null StudyConfig starts nothing, although the slot is already set. A video source
            // of 2 opens StudyByBoLiVActivity, and any other value opens StudyCcActivity.
            ResourceInfo resourceInfo = (ResourceInfo) v.getTag();
            if (mOperatorType == OT_STUDY_COURSE) {
                GlobalInfo.getInstance().setParam(resourceInfo);
                StudyConfig sc = GlobalInfo.getInstance().getStudyConfig();
                if (sc != null) {
                    if (sc.getVideoSource() == 2) {
                        Intent intent = new Intent(CourseBoxActivity.this, StudyByBoLiVActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CourseBoxActivity.this, StudyCcActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
