/*
 * Lets the user edit one value passed in through the launch extras and save it through one of two
 * service calls. The confirm button checks the trimmed text, shows the progress dialog, and picks
 * the call from the "type" extra. That call runs on the application's shared executor. Each worker
 * reports through one handler on the UI thread. On success the handler returns the key and new
 * value to the caller and finishes. On failure it shows a toast and leaves the screen open for
 * another try.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.util.concurrent.ExecutorService;

public class ChangeUserInfoActivity extends Activity {
    private BoaoApplication instance = null;

    private ExecutorService mExecute;
    private ProgressDialog mProgressDialog;
    private EditText mValueTextView;
    private TextView mTitleTextView;

    private String mKey;
    private String mValue;
    private String mNum;
    private String type;
    private String WorkId;

    /**
     * Created with the activity on the UI thread, so handleMessage runs there. A what of 1 means
     * success; any other value means failure.
     */
    private Handler mSaveFastRegByAppHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first in both branches, so a failed save never leaves it on
            // screen.
            showProgressDialog(false);
            if (msg.what == 1) {
                // The launching intent is reused as the result, so the caller gets back its own
                // extras with Value replaced by the edited text.
                Intent intent = getIntent();
                intent.putExtra("Key", mKey);
                intent.putExtra("Value", mValueTextView.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Msg is built by the worker from a fixed failure prefix followed by the server's
                // message.
                Toast.makeText(ChangeUserInfoActivity.this, msg.getData().getString("Msg"), Toast.LENGTH_LONG).show();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        // The activity is added to the application's activity list here and removed in onDestroy.
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changeinfo);
        instance = BoaoApplication.getInstance();
        mExecute = instance.getExecutorService();
        mProgressDialog = ProgressDialog.createDialog(this);

        mTitleTextView = (TextView) findViewById(R.id.regist_tittle);
        mValueTextView = (EditText) findViewById(R.id.tv_value);
        // With no extras, the title and field stay unset and every key field stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitleTextView.setText(bundle.getString("Title"));
            mValueTextView.setText(bundle.getString("Value"));
            mKey = bundle.getString("Key");
            mValue = bundle.getString("Value");
            mNum = bundle.getString("num");
            type = bundle.getString("type");
            WorkId = bundle.getString("WorkId");
        }

        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input is rejected with a toast before any dialog or
                // request.
                if (StringUtil.isEmpty(mValueTextView.getText().toString().trim())) {
                    Toast.makeText(ChangeUserInfoActivity.this, "请输入修改值", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog(true);
                // A type of "0" saves through SaveFastRegByApp; any other value goes to
                // UpdateWorkType.
                if (type.equals("0")) {
                    SaveFastRegByApp();
                } else {
                    UpdateWorkType();
                }
            }
        });

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Success needs two things: the call must succeed and its returned data must read as true.
     * Every other outcome sends what 0 with the server's message.
     */
    private void SaveFastRegByApp() {
        mExecute.execute(new Runnable() {
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                CommonData rntCD = ServiceUtil.saveFastRegByApp(mNum, mKey, mValueTextView.getText().toString().trim());
                if (rntCD.isSuccess()) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text gives false.
                    boolean isOk = Boolean.parseBoolean(rntCD.getRntData());
                    if (isOk) {
                        msg.what = 1;
                        bundle.putString("Value", mValueTextView.getText().toString().trim());
                    } else {
                        msg.what = 0;
                        bundle.putString("Msg", "修改失败," + rntCD.getMsg());
                    }
                } else {
                    msg.what = 0;
                    bundle.putString("Msg", "修改失败," + rntCD.getMsg());
                }
                msg.setData(bundle);
                mSaveFastRegByAppHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Same flow as SaveFastRegByApp, but all arguments are packed into one comma-joined string.
     * For example, num "12", WorkId "3", Key "Name" and value "Li" become "12,3,Name,Li". The
     * outcome goes to the same handler.
     */
    private void UpdateWorkType() {
        mExecute.execute(new Runnable() {
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                String param = String.format("%s,%s,%s,%s", mNum, WorkId, mKey, mValueTextView.getText().toString().trim());
                CommonData rntCD = ServiceUtil.updateWorkType(param);
                if (rntCD.isSuccess()) {
                    boolean isOk = Boolean.parseBoolean(rntCD.getRntData());
                    if (isOk) {
                        msg.what = 1;
                        bundle.putString("Value", mValueTextView.getText().toString().trim());
                    } else {
                        msg.what = 0;
                        bundle.putString("Msg", "修改失败," + rntCD.getMsg());
                    }
                } else {
                    msg.what = 0;
                    bundle.putString("Msg", "修改失败," + rntCD.getMsg());
                }
                msg.setData(bundle);
                mSaveFastRegByAppHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The null check turns calls after onDestroy into no-ops. The isShowing check avoids showing
     * an already visible dialog again.
     */
    private void showProgressDialog(boolean isShow) {
        if (mProgressDialog == null)
            return;
        if (isShow) {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed before its reference is cleared, so it is not left attached to a
     * destroyed window.
     */
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        showProgressDialog(false);
        mProgressDialog = null;
        instance = null;
        mExecute = null;
        super.onDestroy();
    }

}
