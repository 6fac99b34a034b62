/*
 * Shows the certificates for one project as a single-choice list and opens the chosen one in
 * PrintCertActivity. onCreate reads the project and user from the intent extras and wires the list
 * to CertAdapter. doGetCertList then fetches the certificates on the shared executor, and
 * mCertListHandler swaps them into mCertList on the main thread. A tap marks the row and asks the
 * server for the city's common config off the main thread; mToActivityHandler then opens the print
 * screen with the project id, image URL and print flag. Both background jobs show the progress
 * dialog first and their replies dismiss it, while onResume clears the marks so a return shows no
 * selection.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.DriverPartnerActivityManager;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CertImgLink;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 
 * @类名：CertListActivity
 * @描述：证书列表页面
 *
 */
public class CertListActivity extends Activity {
	/**
	 * Application singleton, kept to reach the shared executor that runs the network calls here.
	 */
	private BoaoApplication instance = null;

	private ExecutorService mexecute;

	private ListView lvCertList;

	private CertAdapter mAdapter;

	/**
	 * Rows the adapter reads; it starts empty so getCount is 0 until the fetch returns, and it is
	 * replaced whole, on the main thread, by mCertListHandler.
	 */
	private List<CertImgLink> mCertList;

	/**
	 * Project whose work id selects the certificates; read from the "project" extra.
	 */
	private ProjectInfo mProject;

	/**
	 * User from the "userInfo" extra; it supplies the department or city code for the config
	 * lookup, while the certificate fetch uses the global user instead.
	 */
	private UserInfo userInfo;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DriverPartnerActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_certlist);
		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();
		// getExtras() must not be null: the caller has to pass both "project" and "userInfo", or
		// this line throws.
		mProject = (ProjectInfo)this.getIntent().getExtras().getSerializable("project");
		userInfo = (UserInfo)this.getIntent().getExtras().getSerializable("userInfo");

		mCertList = new ArrayList<CertImgLink>();

		lvCertList = (ListView) findViewById(R.id.lv_cert_list);
		mAdapter = new CertAdapter(this);
		lvCertList.setAdapter(mAdapter);
		lvCertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the same object held in mCertList, so setting its flag changes what
				// getView draws.
				final CertImgLink item = (CertImgLink) parent.getAdapter().getItem(position);
				item.setIsChecked(true);
				//notifyDataSetChanged方法只能在主线程中调用
				mAdapter.notifyDataSetChanged();
				showProgressDialog(true);
				mexecute.execute(new Runnable() {
					@Override
					public void run() {
						// Runs on the executor thread; only values are read here, and results
						// reach the main thread by message.
						String deptCode = userInfo.getDeptCode();
						String projectId = item.getProjectId();
						String imgUrl = item.getImgUrl();
						
						//根据cityCode查询地市配置公共信息
						CommonData comData = ServiceUtil.getCityCommonConfig(deptCode.isEmpty()?userInfo.getCityCode():deptCode);
						if(comData.isSuccess()){
							// The print flag is passed on as a string, unchanged.
							String isShowPrint = ServiceUtil.rntDataToCityCommonConfig(comData.getRntData()).getIsShowPrint();
							Message msg = mToActivityHandler.obtainMessage();
							Bundle data = new Bundle();
							data.putString("projectId", projectId);
							data.putString("imgUrl", imgUrl);
							data.putString("isShowPrint", isShowPrint);
							msg.setData(data);
							mToActivityHandler.sendMessage(msg);
						}else{
							// A failure closes the dialog and shows the server's message.
							mCertListHandler.sendMessage(mCertListHandler.obtainMessage(0, comData));
						}
					}
				});
			}
		});
		
		ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CertListActivity.this.finish();
			}
		});
		// Created once here; onDestroy nulls it so late replies from the executor skip the dialog.
		mProgressDialog = ProgressDialog.createDialog(this);
		// The fetch starts only after the adapter and dialog exist, since its reply uses both.
		doGetCertList();
	}
	
	@Override
	public void onDestroy() {
		// Replies that arrive after destruction go through showProgressDialog, which sees null and
		// does nothing.
		mProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * Created on the main thread with no looper argument, so it runs there and may start an
	 * activity; it dismisses the dialog the tap showed.
	 */
	private Handler mToActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			Bundle data = msg.getData();
			Intent intent = new Intent(CertListActivity.this,
					PrintCertActivity.class);
			// Key names change on the way out: "projectId" becomes "projectid" and "imgUrl"
			// becomes "url".
			intent.putExtra("projectid", (String)data.get("projectId"));
			intent.putExtra("url", (String)data.get("imgUrl"));
			intent.putExtra("isShowPrint", (String)data.get("isShowPrint"));
			startActivity(intent);
		}
	};
	
	/**
	 * Reads mCertList at call time, so a replaced list is seen after notifyDataSetChanged.
	 */
	private class CertAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public CertAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mCertList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCertList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CertImgLink item = mCertList.get(position);
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the tag, skipping the findViewById
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_courses, null);
				holder = new ViewHolder();
				holder.info = (TextView)convertView.findViewById(R.id.tv_courseName);
				holder.radio = (RadioButton)convertView.findViewById(R.id.rd_coursesRadio);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Shows the period as "周期：" + formatted start + "至" + formatted end.
			holder.info.setText("周期：" + StringUtil.formatDate(item.getPeriodStart()) + "至" + StringUtil.formatDate(item.getPeriodEnd()));
			// Set on every call because a recycled view keeps the previous row's radio state.
			holder.radio.setChecked(item.getIsChecked());
			return convertView;
		}
	}
	
	private final class ViewHolder{
		public TextView info;
		public RadioButton radio;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Undoes the mark left by the tap that opened the print screen.
		clearChecked();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Unmarks every certificate and redraws; with an empty list only the redraw happens.
	 */
	private void clearChecked(){
		for(int i=0;i<mCertList.size();i++){
			mCertList.get(i).setIsChecked(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @Title：showProgressDialog
	 * @param isShow
	 * @return：void
	 */
	private void showProgressDialog(boolean isShow) {
		// After onDestroy there is no dialog and both show and hide become no-ops.
		if(this.mProgressDialog == null)
			return;
		if (isShow) {
			// Guards against a second show while the dialog is already up.
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Called once per onCreate; the list is not refetched on resume.
	 */
	private void doGetCertList(){
		showProgressDialog(true);
		
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				// Uses the global user's personal id, not the userInfo extra.
				UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
				// The work id must be a decimal integer string; otherwise parseInt throws on the
				// executor thread.
				int classId = Integer.parseInt(mProject.getWorkId());

				CommonData cData = ServiceUtil.getCertImgList(userInfo.getPersonalId(), classId);
				System.out.println("呵呵呵呵" + cData.getMsg());
				// The list is replaced in the handler, on the main thread that the adapter reads it
				// on; a failure reaches the handler too.
				Message msg = mCertListHandler.obtainMessage();
				msg.obj = cData;
				mCertListHandler.sendMessage(msg);
			}
		});		
	}
	
	private Handler mCertListHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			CommonData cData = (CommonData) msg.obj;
			if(cData.isSuccess()){
				// Replaced only on success; on failure the previous list, empty on first load,
				// stays.
				mCertList = ServiceUtil.rntDataToCertList(cData.getRntData());
			}
			showProgressDialog(false);
			mAdapter.notifyDataSetChanged();
			
			// An empty list or a failure shows the server's message.
			if(mCertList.size() == 0 || !cData.isSuccess()){
				// Both an empty result and a failure show cData.getMsg().
				Toast.makeText(CertListActivity.this, cData.getMsg(), Toast.LENGTH_SHORT).show();
			}			
		}
	};
}
