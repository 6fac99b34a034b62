/*
 * Sets up process-wide services when the app starts and hands them out through static and instance
 * accessors. onCreate runs its steps in a fixed order: the video SDK client, the image loader, the
 * local config, multi-process shared preferences, a worker pool, WeChat registration, the
 * singleton instance, the crash handler, the inherited init(), the static context, the DRM storage
 * hook and, last, the DRM server. The ORM base class gets its controller, its five table
 * providers, the database name and the version from the overrides here. Upgrading from version 1
 * to 2 drops one table.
 */
package com.quarolio.driverpartner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.bokecc.sdk.mobile.util.DWSdkStorage;
import com.bokecc.sdk.mobile.util.DWStorageUtil;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.util.AppLocalConfigUtil;
import com.quarolio.driverpartner.util.SharedPreferencesUtil;
import com.quarolio.driverpartner.util.Util;
import com.gardevik.androidorm.AbstractApplication;
import com.gardevik.androidorm.controller.AbstractController;
import com.gardevik.androidorm.model.DatabaseProvider;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoaoApplication extends AbstractApplication {

	/**
	 * Created once and kept for the life of the process; every later startDRMServer call runs
	 * start on this same instance, and each successful start copies its port into drmServerPort.
	 */
	private static DRMServer drmServer;
	private static int drmServerPort;
	/**
	 * Set near the end of onCreate, so getContext returns null to anything that runs earlier in
	 * that same onCreate.
	 */
	public static Context context;

	public static String Mobile = "";
	public static int serverVersion = 0;

	/**
	 * 网宿 userID
	 */
	public static String USERID = "YOUR_USER_ID";
	/**
	 * 网宿 APIKEY
	 */
	public static String API_KEY = "YOUR_API_KEY";

	/**
	 * 微信 APPID
	 */
	public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * 微信商户号
	 */
	public static String MCH_ID = "YOUR_MCH_ID";

	/**
	 * 微信商户号密钥
	 */
	public static String MCH_KEY = "YOUR_MCH_KEY";

	public static String downloadDir = "etl/";
	
	public int getLocalVersion() {
		return ServiceInterface.getLocalVersion();
	}
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * One more thread than there are processors, e.g. 5 on a 4-core device; both the pool made in
	 * onCreate and the lazy one in getExecutorService use this size.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	
	ExecutorService mExecutorService;
	public List<Activity> getActivityList(){
		return DriverPartnerActivityManager.getInstance().getActivityList();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initPolyvCilent();
		initImageLoader(getApplicationContext());
		AppLocalConfigUtil.initAppLocalConfig(this);
		SharedPreferencesUtil.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
		mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
		api.registerApp(WECHAT_APP_ID);
		// Assigned under the class lock, the same lock that the static synchronized getInstance
		// holds, so callers of getInstance see the assignment.
		synchronized (BoaoApplication.class) {
			instance = this;
		}
		// Uncaught exceptions are written to the error log, then passed on to the handler that was
		// the default before, which ends the process.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		init();
		context = this;
		initDWStorage();
		
		startDRMServer();
	}
	public static Context getContext(){
		return context;
	}
	/** The default handler found in onCreate, before handler replaced it. */
	private Thread.UncaughtExceptionHandler defaultHandler;
	Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			Util.writeErrorLog(e);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(t, e);
			}
		}
	};

	/** 启动解密服务 */
	public void startDRMServer() {
		if (drmServer == null) {
			drmServer = new DRMServer();
			drmServer.setRequestRetryCount(20); // 重试次数
		}
		try {
			drmServer.start();
			setDrmServerPort(drmServer.getPort());
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "启动解密服务失败，请检查网络限制情况:"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/** 初始化本地保存方法 */
	private void initDWStorage() {
		// Key-value storage for the DRM SDK, backed by the private preferences file "mystorage";
		// get yields an empty string for a key that was never put, and put commits synchronously
		// before it returns.
		DWStorageUtil.setDWSdkStorage(new DWSdkStorage() {
			private SharedPreferences sp = getApplicationContext().getSharedPreferences("mystorage", Context.MODE_PRIVATE);

			@Override
			public void put(String key, String value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, value);
				editor.commit();
			}

			@Override
			public String get(String key) {
				return sp.getString(key, "");
			}
		});
	}

	/** 停止解密服务 */
	@Override
	public void onTerminate() {
		if (drmServer != null) {
			drmServer.stop();
		}
		super.onTerminate();
	}
	
	public static int getDrmServerPort() {
		return drmServerPort;
	}

	public void setDrmServerPort(int drmServerPort) {
		BoaoApplication.drmServerPort = drmServerPort;
	}

	public static DRMServer getDRMServer() {
		return drmServer;
	}
	

	public ExecutorService getExecutorService() {
		// Makes a new pool only when the field is null, for example when this is called before
		// onCreate; otherwise it returns the pool made in onCreate.
		if(mExecutorService == null){
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE);
		}		
		return mExecutorService;
	}
	
	private static BoaoApplication instance;
	
	public synchronized static BoaoApplication getInstance() {
		return instance;
	}

	@Override
	protected void createControllers(
			Map<Class<?>, AbstractController<?>> controllers) {
		// Each map is keyed by class, so a lookup by type returns the single instance registered
		// here.
		controllers.put(SampleController.class, new SampleController());
	}

	@Override
	protected void createProviders(
			Map<Class<?>, DatabaseProvider<?>> providers) {
		providers.put(SampleProvider.class, new SampleProvider());
		providers.put(SubSampleProvider.class, new SubSampleProvider());
		providers.put(ProjectInfoProvider.class, new ProjectInfoProvider());
		providers.put(PaperScoreProvider.class, new PaperScoreProvider());
		providers.put(QuestionInfoProvider.class, new QuestionInfoProvider());
	}

	@Override
	public String getDBName() {
		return "your_database_name.db";
	}

	@Override
	public int getDBVersion() {
		return 2;
	}
	boolean cdeInitSuccess;
	private boolean canUse = true;

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}
	public boolean isCanUse() {
		return this.canUse;
	}

	@Override
	public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Only the step from version 1 to 2 drops sample_model; every other pair of old and new
		// versions leaves the tables unchanged.
		if (newVersion == 2 && oldVersion == 1) {
			db.execSQL("drop table sample_model");
		}
	}

	public static void initImageLoader(Context context) {
		// Three loader threads at lowered priority; LIFO order loads the most recently queued
		// image first, and the disk cache is capped at 50 MB and 100 files, with MD5-hashed file
		// names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.writeDebugLogs() // 打印debug log
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	// 获取当前进程名
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns null when the list is null or when no running process has the given pid.
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		if (lists != null) {
			for (ActivityManager.RunningAppProcessInfo info : lists) {
				if (info.pid == pid) {
					return info.processName;
				}
			}			
		}
		return null;
	}
	
	public void initPolyvCilent(){
		// 初始化PolyvSDKClient
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		String ACIDCODE = "YOUR_POLYV_CONFIG_CODE";
		client.setConfig(ACIDCODE);// 设置配置码

		client.initSetting(getApplicationContext());// 初始化
		client.initCrashReport(getApplicationContext());// 初始化崩溃报告
	}
}
