/*
 * Registers the mobile once its code has been verified, then opens the organ selection screen, or
 * shows the server's message when registration fails.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.RegisterUtil;

/**
 * 注册：验证手机号
 * The code is asked and compared as in ChangePasswordVerifyActivity. A match registers the
 * mobile (FastRegister) and opens SelectOrganActivity to choose the issuing organ.
 */
public class VerifyMobileActivity extends ChangePasswordVerifyActivity {

	@Override
	protected void onCodeVerified() {
		// The register call runs on the shared executor, off the main thread. Its result comes
		// back through runOnUiThread because the toast and the new activity need the UI thread.
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			public void run() {
				final CommonData data = CommonService.getCommonData(new RegisterUtil().fastRegister(mobile));
				runOnUiThread(new Runnable() {
					public void run() {
						// Both parts must hold: a successful reply whose rntData reads "true" in
						// any case. A null or "false" rntData leads to the failure toast.
						if (data.isSuccess() && Boolean.parseBoolean(data.getRntData())) {
							Intent intent = new Intent(VerifyMobileActivity.this, SelectOrganActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("mobile", mobile);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(VerifyMobileActivity.this, "注册失败：" + data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
}
