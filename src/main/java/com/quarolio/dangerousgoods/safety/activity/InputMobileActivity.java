/*
 * Asks for a mobile number, checks that it is filled in and well formed, and then opens
 * ChangePasswordVerifyActivity with the number under "mobile". The activity stays in the
 * application's activity list from onCreate until onDestroy.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;

public class InputMobileActivity extends Activity {

    private EditText mEdtmobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate and removed in onDestroy, so the list holds this activity
        // for its whole lifetime.
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        setContentView(R.layout.inputmobile);
        Button btn_comfirm = (Button) findViewById(R.id.btn_comfirm);
        mEdtmobile = (EditText) findViewById(R.id.tv_mobile);
        btn_comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobile = mEdtmobile.getText().toString();
                if(TextUtils.isEmpty(mobile)){
                    Toast.makeText(InputMobileActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(!IsMobileNO(mobile)){
                    Toast.makeText(InputMobileActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                else{
                    Intent intent = new Intent(InputMobileActivity.this, ChangePasswordVerifyActivity.class);
                    Bundle ext = new Bundle();
                    ext.putString("mobile", mobile);
                    intent.putExtras(ext);
                    // This screen is not finished here, so pressing back on the verify screen
                    // returns to it.
                    startActivity(intent);
                }
            }
        });

        ImageView btn_back = (ImageView) findViewById(R.id.iv_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        BoaoApplication.getInstance().getActivityList().remove(this);
        super.onDestroy();
    }

    private boolean IsMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches needs the whole string to fit: an 11-digit number starting with 1 and then 3, 5,
        // 7 or 8. For example, "13812345678" passes, "12812345678" fails at the second digit, and
        // the 10-digit "1381234567" fails.
        return mobiles.matches("[1][3578]\\d{9}");
    }

}
