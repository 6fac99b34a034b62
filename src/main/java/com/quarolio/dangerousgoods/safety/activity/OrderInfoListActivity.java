/*
 * Loads the user's training orders for one education type and shows each as a row with two course
 * buttons. onCreate reads the "edutype" extra, binds the adapter to an empty list, and starts one
 * query on the application's shared executor. The worker replaces the order list field, and a
 * main-thread handler either refreshes the adapter or shows the server's message. Tapping a row's
 * button stores that order in GlobalInfo and opens CourseCenterActivity with the edutype and an
 * operator type of 1 for select or 2 for study.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class OrderInfoListActivity extends Activity {

    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private List<OrderInfo> mOrderInfoList;
    private OrderInfoAdapter mAdapter;
    /**
     * Both come from the application; the executor runs the list query so that network work stays
     * off the main thread.
     */
    private BoaoApplication instance = null;
    private ExecutorService mexecute;

    /**
     * Taken from the launching intent, then sent with the list query and passed on to
     * CourseCenterActivity.
     */
    private int mEduType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = BoaoApplication.getInstance();
        mexecute = instance.getExecutorService();
        setContentView(R.layout.activity_orderinfo_list);

        // getExtras() must not be null, so the activity has to be launched with extras; if the
        // "edutype" key is absent, getInt returns 0.
        mEduType = getIntent().getExtras().getInt("edutype");

        initView();
    }

    @Override
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_order_info_list);

        mProgressDialog = ProgressDialog.createDialog(this);
        // Starts empty so the adapter reports zero rows until the query returns.
        mOrderInfoList = new ArrayList<OrderInfo>();
        mAdapter = new OrderInfoAdapter(this);
        mListView.setAdapter(mAdapter);

        ImageView mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list loads once per creation; coming back to the screen does not reload it.
        doGetOrderInfoList();
    }

    // 获取订单列表
    private void doGetOrderInfoList() {
        showProgressDialog(true);
        mexecute.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mGetOrderInfoListHandler.obtainMessage();
                CommonData cData;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("edutype", mEduType);
                // Only edutype varies between requests; userid 0 and status 100 are sent as
                // constants.
                params.put("userid", 0);
                params.put("status", 100);

                cData = ServiceUtil.call("GetListByOrder", params);
                if (cData.isSuccess()) {
                    // The field is replaced with a new list rather than filled in, and the adapter
                    // reads the field on every call, so notifyDataSetChanged in the handler makes
                    // the new rows appear.
                    mOrderInfoList = ServiceUtil
                            .rntDataToOrderinfoList(cData.getRntData());
                    msg.what = 1;
                } else {
                    msg.what = 0;
                    // On failure the list keeps its previous contents and only the message goes to
                    // the handler.
                    msg.obj = cData.getMsg();
                }

                mGetOrderInfoListHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Built during construction on the main thread, so its messages run there and it can touch the
     * dialog and adapter.
     */
    private Handler mGetOrderInfoListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showProgressDialog(false);
            // what 1 is the success case set by the worker; any other value is taken as a failure
            // with a message in obj.
            if (msg.what == 1) {
                // 刷新列表
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(OrderInfoListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };

    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null)
            return;

        if (show)
            mProgressDialog.show();
        else
            mProgressDialog.dismiss();
    }

    /**
     * One adapter instance also serves as the click listener for every row's buttons; each
     * button's tag tells which order was tapped.
     */
    public class OrderInfoAdapter extends BaseAdapter implements
            OnClickListener {
        private LayoutInflater mInflater;

        public OrderInfoAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mOrderInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, since orders have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderInfoViewHolder holder = null;
            // A row view is inflated and its children looked up only the first time; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order_info, null);
                holder = new OrderInfoViewHolder();

                holder.tvTrainningCompany = (TextView) convertView
                        .findViewById(R.id.tv_trainning_company);
                holder.tvStudyNo = (TextView) convertView
                        .findViewById(R.id.tv_study_no);
                holder.tvTrainningPeriod = (TextView) convertView
                        .findViewById(R.id.tv_trainning_period);
                holder.tvRegistDate = (TextView) convertView
                        .findViewById(R.id.tv_regist_date);
                holder.tvTrainningLevel = (TextView) convertView
                        .findViewById(R.id.tv_trainning_level);
                holder.tvPaymentStatus = (TextView) convertView
                        .findViewById(R.id.tv_payment_status);
                holder.tvLearnningStyle = (TextView) convertView
                        .findViewById(R.id.tv_learnning_style);
                holder.tvTrainningName = (TextView) convertView
                        .findViewById(R.id.tv_trainning_name);
                holder.tvTrainningHour = (TextView) convertView
                        .findViewById(R.id.tv_trainning_hour);
                holder.tvTrainningAddress = (TextView) convertView
                        .findViewById(R.id.tv_trainning_address);
                holder.tvTrainningSegment = (TextView) convertView
                        .findViewById(R.id.tv_trainning_segment);
                holder.tvPhoneNo = (TextView) convertView
                        .findViewById(R.id.tv_phone_no);
                holder.tvTrainningPirce = (TextView) convertView
                        .findViewById(R.id.tv_train_price);
                holder.btnSelectCourse = (Button) convertView
                        .findViewById(R.id.btn_order_select_course);
                holder.btnStudyCourse = (Button) convertView
                        .findViewById(R.id.btn_order_study_course);

                convertView.setTag(holder);
            } else {
                holder = (OrderInfoViewHolder) convertView.getTag();
            }

            OrderInfo orderinfo = (OrderInfo) getItem(position);
            holder.updateUIFrom(orderinfo);
            // Listener and tag are set again on every bind, because a recycled row would otherwise
            // still point at the order it showed before.
            holder.btnSelectCourse.setOnClickListener(this);
            holder.btnSelectCourse.setTag(orderinfo);
            holder.btnStudyCourse.setOnClickListener(this);
            holder.btnStudyCourse.setTag(orderinfo);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            OrderInfo order = (OrderInfo) v.getTag();

            // The order reaches the next screen through GlobalInfo and not the intent; only
            // edutype and the operator type travel in the bundle.
            GlobalInfo.getInstance().setParam(order);
            Intent intent = new Intent(OrderInfoListActivity.this,
                    CourseCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("edutype", mEduType);
            // Select maps to operator type 1 and study to 2; any other view id returns before an
            // activity is started.
            if (v.getId() == R.id.btn_order_select_course) {
                bundle.putInt("operatortype", 1);
            } else if (v.getId() == R.id.btn_order_study_course) {
                bundle.putInt("operatortype", 2);
            } else {
                return;
            }

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Caches one row's views and fills them from an OrderInfo using the label patterns below.
     */
    public final class OrderInfoViewHolder {
        public TextView tvTrainningCompany;
        public TextView tvStudyNo;
        public TextView tvTrainningPeriod;
        public TextView tvRegistDate;
        public TextView tvTrainningLevel;
        public TextView tvPaymentStatus;
        public TextView tvLearnningStyle;
        public TextView tvTrainningName;
        public TextView tvTrainningHour;
        public TextView tvTrainningAddress;
        public TextView tvTrainningSegment;
        public TextView tvPhoneNo;
        public TextView tvTrainningPirce;
        public Button btnSelectCourse;
        public Button btnStudyCourse;

        /**
         * Each pattern puts one order field after a fixed label; String.format prints "null" for a
         * null %s argument.
         */
        private static final String con_TrainCompany = "%s";
        private static final String con_StudyNo = "学        号：%s";
        private static final String con_TrainNum = "培训期数：%s";
        private static final String con_PayMentTime = "报名时间：%s";
        private static final String con_TrainLevel = "培训级别：%s 级";
        private static final String con_PayStatus = "缴费状态：%s";
        /**
         * %f needs a floating-point or BigDecimal argument and prints six decimals, so a price of
         * 120.5 shows as "120.500000 元".
         */
        private static final String con_TrainPrice = "培训价格：%f 元";
        private static final String con_StudyMode = "培训方式：%s";
        private static final String con_TrainName = "培训名称：%s";
        private static final String con_TrainHour = "培训学时：%s";
        private static final String con_TrainPlace = "培训地点：%s";
        private static final String con_TrainTime = "培训时间：%s";
        private static final String con_PhoneNumber = "联系电话：%s";

        public void updateUIFrom(OrderInfo orderinfo) {
            tvTrainningCompany.setText(String.format(con_TrainCompany,
                    orderinfo.getSchoolName()));
            tvStudyNo.setText(String.format(con_StudyNo,
                    orderinfo.getStudyNo()));
            tvTrainningPeriod.setText(String.format(con_TrainNum,
                    orderinfo.getTrainNum()));
            // The payment time is turned into text by StringUtil.getDateStr before it is formatted
            // into the label.
            tvRegistDate.setText(String.format(con_PayMentTime,
                    StringUtil.getDateStr(orderinfo.getPayMentTime())));
            tvTrainningLevel.setText(String.format(con_TrainLevel,
                    orderinfo.getLevel()));
            tvPaymentStatus.setText(String.format(con_PayStatus,
                    orderinfo.getPayStatus()));
            tvTrainningPirce.setText(String.format(con_TrainPrice,
                    orderinfo.getTrainPrice()));

            tvLearnningStyle.setText(String.format(con_StudyMode,
                    orderinfo.getStudyMode()));
            tvTrainningName.setText(String.format(con_TrainName,
                    orderinfo.getTrainName()));
            tvTrainningHour.setText(String.format(con_TrainHour,
                    orderinfo.getTrainHour()));
            tvTrainningAddress.setText(String.format(con_TrainPlace,
                    orderinfo.getTrainPlace()));
            tvTrainningSegment.setText(String.format(con_TrainTime,
                    orderinfo.getTrainTime()));
            tvPhoneNo.setText(String.format(con_PhoneNumber,
                    orderinfo.getPhoneNumber()));
        }
    }
}
