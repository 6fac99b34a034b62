/*
 * Shows a person's product orders in two tabs and lets the user tick payable orders and start
 * payment. The tabs are unpaid (OrderType "0", isPay false) and paid (OrderType "1", isPay true).
 * getData runs the order query on the application's executor and posts a Message to handler, which
 * on the main thread takes the list, builds an OrderPayAdapter and switches between the list, the
 * pay bar and the empty layout. The adapter calls selectGoodsList back with its list, and that
 * method totals the ticked orders into money and builds the learn-type and work-id strings that
 * pay() puts into the NetworkPaymentActivity bundle. initView must run before getData, because it
 * sets personalId, isPay and the executor that getData uses.
 */
package com.quarolio.dangerousgoods.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.adapter.OrderPayAdapter;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalSetting;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.gardevik.androidorm.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class OrderManageActivity extends Activity implements
		View.OnClickListener, OrderPayAdapter.SelectGoods {
	private AppLocalSetting m_Setting;
	private OrderPayAdapter adapter;
    private View view;
	Context context;
	ImageView back;
	private ListView listView;
	private TextView buyAmount;
	private RelativeLayout goToPay;
	private ImageView checkBox;  //全选
	private Button buyLesson;
	private List<ProductOrderInfo> productOrderInfo;
	/**
	 * "0" while the unpaid tab is active and "1" for the paid tab; it decides whether the pay bar
	 * and the empty layout are shown.
	 */
	private String OrderType;
	private TextView sumMoney; //合计金额
    private UserInfo mUserInfo;
	private ProjectInfo projectInfo;
	private LinearLayout payShow,noDataLayout;
	private TextView tag_text_1,tag_text_2;
	private View tag_view_1, tag_view_2;
	private LinearLayout tag_1,tag_2;

	private ExecutorService mexecute;
	ProgressDialog progressDialog;
   private Map<String, String> map;

	private BoaoApplication instance=null;

    boolean isPay = true;
	String personalId;
	String mMobile;
	/**
	 * Sum of the ticked orders' total cost, set only by selectGoodsList; the pay button refuses to
	 * proceed while it is zero or less.
	 */
	private double money;
	private String mLearnTypes = "";
    /**
     * Comma-joined learn types of ticked orders with work id 2; mLearnTypesPassager holds those
     * with work id 1, and getLearnType merges the two.
     */
    private String mLearnTypesFreight = "";
    private String mLearnTypesPassager = "";
	private String mWorkID = "";
	/**
	 * Work ids of the ticked orders with duplicates removed, kept in first-seen order by
	 * getWorkId.
	 */
	private String payWorlId;
	boolean isTouch = true;
	String mProjectId = "";
	boolean fromLesson = false;
	/**
	 * Set by the adapter's back-status callback; once true, pressing back also opens
	 * LoginActivity.
	 */
	boolean backStatus = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_order_manage);


		initView();
		getData();
	}

	private void initView(){
		listView = (ListView) findViewById(R.id.listView_pay_data);
		payShow = (LinearLayout) findViewById(R.id.pay_show);
		noDataLayout = (LinearLayout) findViewById(R.id.no_buy_data);
		checkBox = (ImageView) findViewById(R.id.checkbox_all);
		back = (ImageView) findViewById(R.id.iv_back);
		sumMoney = (TextView) findViewById(R.id.sum_money);
		buyAmount = (TextView) findViewById(R.id.buy_amount);
		goToPay = (RelativeLayout) findViewById(R.id.go_to_pay);
		buyLesson = (Button)findViewById(R.id.buy_lesson);

		tag_1 = (LinearLayout)findViewById(R.id.tag_1);
		tag_2 = (LinearLayout)findViewById(R.id.tag_2);
		tag_text_1 = (TextView)findViewById(R.id.tag_text_1);
		tag_text_2 = (TextView)findViewById(R.id.tag_text_2);
		tag_view_1 = findViewById(R.id.tag_view_1);
		tag_view_2 = findViewById(R.id.tag_view_2);

		context = this;
		buyLesson.setOnClickListener(this);
		back.setOnClickListener(this);
		tag_1.setOnClickListener(this);
		tag_2.setOnClickListener(this);
		goToPay.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		progressDialog = ProgressDialog.createDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		mUserInfo = GlobalInfo.getInstance().GetUserInfo();
		projectInfo = GlobalInfo.getInstance().getProjectInfo();

		instance = BoaoApplication.getInstance();

		// When opened with fromLesson, the ids come from the PersonalId, Mobile and projectId
		// extras, and an absent extra leaves the field null; otherwise they come from the global
		// project and user info.
		fromLesson = getIntent().getBooleanExtra("fromLesson",false);
		if(fromLesson) {
			personalId = getIntent().getStringExtra("PersonalId");
			mMobile = getIntent().getStringExtra("Mobile");
			mProjectId = getIntent().getStringExtra("projectId");
		} else {
			personalId = projectInfo.getPersonalId();
			mMobile = mUserInfo.getPhoneNumber();
			mProjectId = projectInfo.getId();
		}

		mexecute =instance.getExecutorService();
		m_Setting = AppLocalConfig.getInstance().getSetting();
		// Starts on the unpaid tab, the same state that tapping tag_1 sets.
		OrderType = "0";
		isPay = false;
		map = new HashMap<>();
	}

	public void getData(){
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (productOrderInfo != null) {
			productOrderInfo = null;
		}
		// The order query runs on the shared executor, off the main thread; the result reaches the
		// UI only through handler, with what 1 carrying the parsed list and what 2 carrying
		// nothing.
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				CommonData orderPayInfo = ServiceUtil.getOrderPayInfo(personalId,isPay);
				// Only this exact message text counts as orders present; any other message goes to
				// the no-data branch.
				if (orderPayInfo.getMsg().equals("存在订单")) {
					message.obj = ServiceUtil.rntDataToProductOrderInfo(orderPayInfo.getRntData());
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loaded list, or null for what 2, is taken here on the main thread.
			productOrderInfo = (List<ProductOrderInfo>) msg.obj;
			switch (msg.what) {
				case 1:
					noDataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// The pay bar belongs to the unpaid tab only, so it stays hidden on the paid
					// tab even when orders exist.
					if (OrderType.equals("0")){
						payShow.setVisibility(View.VISIBLE);
					}else {
						payShow.setVisibility(View.GONE);
					}
					/*
		    		支付流图形展示
		    	 */
					if (productOrderInfo.size() != 0) {
						// A new adapter is built for each non-empty load; an empty list skips
						// this, so no listeners are attached.
						adapter = new OrderPayAdapter(context, OrderType, productOrderInfo,personalId,OrderManageActivity.this);
						listView.setAdapter(adapter);
						adapter.setOnDeleterListener(new OrderPayAdapter.deleteAfterListener() {
							@Override
							public void deleteListener(int position) {
								// Removes the entry at the adapter's position from the activity's
								// list and redraws; when the last one goes, the empty layout
								// replaces the pay bar.
								productOrderInfo.remove(position);
								adapter.notifyDataSetChanged();
								if(productOrderInfo.size() == 0) {
									noDataLayout.setVisibility(View.VISIBLE);
									payShow.setVisibility(View.GONE);
								}
							}

						});
						adapter.setStatusListener(new OrderPayAdapter.switchStatusListener() {
							@Override
							public void switchListener(boolean status) {
								// The adapter reports whether every row is selected, and the
								// select-all icon follows it.
								if (status){
									checkBox.setImageResource(R.drawable.select_pay);
								}else {
									checkBox.setImageResource(R.drawable.unselect_pay);
								}
							}
						});

						adapter.setOnBackStatusListener(new OrderPayAdapter.backStatusListener() {
							@Override
							public void backListener(boolean b) {
								// Any call sets the flag, whatever value the adapter passes.
								backStatus = true;
							}
						});
					}

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					break;
				case 2:
					// The list is made INVISIBLE and the empty layout is shown only on the unpaid
					// tab, so a paid tab without orders shows a blank area.
					payShow.setVisibility(View.GONE);
					listView.setVisibility(View.INVISIBLE);
					if (OrderType.equals("0")){
						noDataLayout.setVisibility(View.VISIBLE);
					}else {
						noDataLayout.setVisibility(View.GONE);
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					break;
			}
		}
	};


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.tag_1:
				// Switching to the unpaid tab resets the select-all icon, recolours both tabs and
				// reloads with isPay false.
				OrderType = "0";
				checkBox.setImageResource(R.drawable.unselect_pay);
				payShow.setVisibility(View.VISIBLE);
				tag_text_1.setTextColor(getResources().getColor(R.color.navbar_background));
				tag_view_1.setBackgroundColor(getResources().getColor(R.color.navbar_background));
				tag_text_2.setTextColor(getResources().getColor(R.color.viewfinder_mask));
				tag_view_2.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
				isPay = false;
				getData();
				break;
			case R.id.tag_2:
				// The paid tab hides the pay bar and reloads with isPay true.
				OrderType = "1";
				payShow.setVisibility(View.GONE);
				tag_text_1.setTextColor(getResources().getColor(R.color.viewfinder_mask));
				tag_view_1.setBackgroundColor(getResources().getColor(R.color.viewfinder_mask));
				tag_text_2.setTextColor(getResources().getColor(R.color.navbar_background));
				tag_view_2.setBackgroundColor(getResources().getColor(R.color.navbar_background));
				isPay = true;
				getData();
				break;
			case R.id.buy_lesson:
				doGetSelectLesson();
				break;
			case R.id.go_to_pay:
				// money is zero until selectGoodsList has seen at least one ticked order with a
				// positive cost, so a toast replaces payment.
				if (money<=0){
					   Toast.makeText(context,"请先选择购买!",Toast.LENGTH_SHORT).show();
				   }else {
					   pay();
				   }
				break;
			case R.id.checkbox_all:
				// Select-all ticks each order that allows front payment and unticks the rest.
				// Example: three orders with one not allowed leaves two ticked, puts back the
				// unselected icon and shows the toast because i is 1. When everything is already
				// checked, every row is unticked instead.
				if (!adapter.getIsCheckedAll()) {
					checkBox.setImageResource(R.drawable.select_pay);
					int i = 0;
					for (int j = 0; j < productOrderInfo.size(); j++) {
						if (productOrderInfo.get(j).isAllowFrontPay()) {
							productOrderInfo.get(j).setCheck(true);
						} else {
							checkBox.setImageResource(R.drawable.unselect_pay);
							productOrderInfo.get(j).setCheck(false);
							i++;
						}
					}
					if (i > 0) {
						Toast.makeText(context, "含有未能支付的订单，不可全选!", Toast.LENGTH_SHORT).show();
					}
				} else {
					checkBox.setImageResource(R.drawable.unselect_pay);
					for (int i = 0; i < productOrderInfo.size(); i++) {
						productOrderInfo.get(i).setCheck(false);
					}
				}
				// Rows are redrawn from the changed check flags.
				adapter.notifyDataSetChanged();
				break;
		}
	}

	private void pay() {
            // Must run first so that mLearnTypes holds the merged freight and passenger types of
            // the current selection.
            getLearnType();
            Intent intent=new Intent(this,NetworkPaymentActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("OrderTitle", "危险运输伙伴网络培训支付订单");
            bundle.putString("OrderDetail", "课程内容");
            // Sent as the raw double, unformatted; 120.5 becomes "120.5", unlike the two-decimal
            // total shown on screen.
            bundle.putString("OrderPrice", String.valueOf(money));
            bundle.putString("Mobile", mMobile);
            bundle.putString("projectId", mProjectId);
            // Filled by getWorkId during selectGoodsList, and only while the unpaid tab is active.
            bundle.putString("WorkId", payWorlId);
            bundle.putString("LearnTypes", mLearnTypes);
            bundle.putString("PersonalId", personalId);
            intent.putExtras(bundle);
            startActivity(intent);
	}

    // 获取此次支付意向learntypes
    private void getLearnType(){
        // Passenger types come before freight types, joined by "|": passenger "3,4" and freight
        // "5" give "3,4|5". When both are empty, mLearnTypes keeps its previous value.
        if (!"".equals(mLearnTypesFreight) && !"".equals(mLearnTypesPassager)) {
            mLearnTypes = mLearnTypesPassager + "|" + mLearnTypesFreight;

        } else if ("".equals(mLearnTypesFreight) && !"".equals(mLearnTypesPassager)) {
            mLearnTypes = mLearnTypesPassager;
        } else if (!"".equals(mLearnTypesFreight) && "".equals(mLearnTypesPassager)) {
            mLearnTypes = mLearnTypesFreight;
        }
    }

    // 获取此次支付意向workid
    private String getWorkId(String workId) {
        // Drops repeated ids and keeps first-seen order: "2,1,2" becomes "2,1". An empty input
        // splits to one empty element, so the result is "". The result is written to payWorlId as
        // well as returned.
        String[] workArr = workId.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < workArr.length; i++) {
            if (!list.contains(workArr[i]))
                list.add(workArr[i]);//添加
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                payWorlId = list.get(i).toString();
            } else {
                payWorlId += "," + list.get(i).toString();
            }
        }
        return payWorlId;
    }

    @Override
	public void selectGoodsList(List<ProductOrderInfo> orderInfoList) {
		// All three strings are cleared first so they describe only the orders ticked in this
		// call.
		mLearnTypesFreight = "";
		mLearnTypesPassager = "";
		mWorkID = "";
		double totalMoney = 0;
		 int amount = 0;
		 for (int i = 0; i < orderInfoList.size(); i++) {
			 //获取所有选中的支付订单集合
			 if (orderInfoList.get(i).isCheck) {
				 totalMoney += orderInfoList.get(i).getOrderAllCost();
				 amount += 1;
				 // Work id 2 feeds the freight list and 1 the passenger list; any other id is
				 // counted only in mWorkID and in the total.
				 if (orderInfoList.get(i).getWorkId() == 2) {
					 if("".equals(mLearnTypesFreight)) {
						 mLearnTypesFreight = String.valueOf(orderInfoList.get(i).getLearnType());
					 } else {
						 mLearnTypesFreight = mLearnTypesFreight + "," + String.valueOf(orderInfoList.get(i).getLearnType());
					 }
				 } else if (orderInfoList.get(i).getWorkId() == 1) {
					 if("".equals(mLearnTypesPassager)) {
						 mLearnTypesPassager = String.valueOf(orderInfoList.get(i).getLearnType());
					 } else {
						 mLearnTypesPassager = mLearnTypesPassager + "," + String.valueOf(orderInfoList.get(i).getLearnType());
					 }
				 }

				 if ("".equals(mWorkID)) {
					 mWorkID = String.valueOf(orderInfoList.get(i).getWorkId());
				 } else {
					 mWorkID = mWorkID + "," + String.valueOf(orderInfoList.get(i).getWorkId());
				 }
			 }
		 }

		// Work ids are deduplicated for payment only on the unpaid tab.
		if (OrderType.equals("0")){
			getWorkId(mWorkID);
		}

		money = totalMoney;
		// "#.00" gives two decimals but no leading zero, so 0.5 formats as ".50" and is fixed to
		// "0.50"; 120 gives "120.00" and 0 gives "0.00".
		DecimalFormat df = new DecimalFormat("#.00");
		String moneyStr = df.format(totalMoney);
		if (moneyStr.indexOf(".") == 0){
			moneyStr = "0" + moneyStr;
		}
		sumMoney.setText("合计:￥" + moneyStr);
		buyAmount.setText("("+ amount +")");
	}

	/**
	 * 点击购买课程
	 */
	private void doGetSelectLesson() {
		// Boolean.parseBoolean is true only for "true" in any case, so a null or other config
		// value blocks online purchase.
		boolean isOnLine =  Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsShowBuyProduct());//是否支持线上购买
		if(!isOnLine){
			Toast.makeText(context,"不支持在线购买，请联系机构",Toast.LENGTH_SHORT).show();
			return;
		}
		
		ProjectInfo projectInfo = GlobalInfo.getInstance().getProjectInfo();
		// The same parse applies to the project's online flag, read fresh from GlobalInfo rather
		// than from the field.
		boolean isProvInc =  Boolean.parseBoolean(projectInfo.getIsOnLine());//是否归属地支持在线购买
		if(!isProvInc){
			Toast.makeText(context,"本地区不支持在线学习",Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		// Without a city code the user is sent to choose an organisation; otherwise the user and
		// project details go to LessonPaymentActivity. Both routes finish this screen.
		if(StringUtil.isEmpty(userInfo.getCityCode())){ //写死为机构界面(没有选城市，层级)
				Intent intent = new Intent(context,SelectOrganActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mobile", userInfo.getPhoneNumber());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
		}else{	//支付界面
				Intent intent = new Intent(context,LessonPaymentActivity.class);
				Bundle bundle = new Bundle();
				// Also stores the phone number in the application-wide static field before
				// starting payment.
				BoaoApplication.Mobile = userInfo.getPhoneNumber();
				bundle.putString("mobile", userInfo.getPhoneNumber());
				bundle.putString("personId", userInfo.getPersonalId());
				bundle.putString("cityCode", userInfo.getCityCode());
				bundle.putString("projectId", projectInfo.getId());
				bundle.putString("workId", projectInfo.getWorkId());
				bundle.putString("PeriodStart", projectInfo.getCurPeriodStart());
				bundle.putString("AreaCode", projectInfo.getArea());
                bundle.putString("DeptCode", projectInfo.getDeptCode());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling finishes this screen first; LoginActivity is started with
		// fromOrder only after an adapter back-status callback.
		if(backStatus){
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("fromOrder", true);
			context.startActivity(intent);
		}
	}
}
