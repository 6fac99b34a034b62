package com.gardevik.androidorm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.gardevik.androidorm.controller.AbstractController;
import com.gardevik.androidorm.model.DatabaseProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base application that owns one provider and one controller per class; subclasses register them,
 * and they are built once, on first use.
 */
public abstract class AbstractApplication extends MultiDexApplication {

	private static AbstractApplication instance;

	/**
	 * Makes sure createProviders and createControllers run at most once, whether init() is reached
	 * from onCreate or from a lookup.
	 */
	private final AtomicBoolean init = new AtomicBoolean(false);

	private final Map<Class<?>, AbstractController<?>> controllers = new HashMap<Class<?>, AbstractController<?>>();

	private final Map<Class<?>, DatabaseProvider<?>> providers = new HashMap<Class<?>, DatabaseProvider<?>>();

	protected abstract void createProviders(Map<Class<?>, DatabaseProvider<?>> providers);

	protected abstract void createControllers(Map<Class<?>,  AbstractController<?>> controllers);
	public abstract int getDBVersion();
	public abstract String getDBName();
	public abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,int newVersion);

	public synchronized static AbstractApplication getInstance() {
		return instance;
	}

	/**
	 * Creates the providers and controllers once.
	 */
	public void init() {
		if (init.compareAndSet(false, true)) {
			synchronized (AbstractApplication.class) {
				// A lookup made before onCreate gets here first, and the controllers built below
				// reach the application through getInstance.
				instance = this;
			}
			// Providers must exist before controllers, because an AbstractController constructor
			// fetches its provider through getProvider.
			createProviders(providers);
			createControllers(controllers);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files here, before onCreate, so classes from them can load
		// during application start.
		MultiDex.install(this);
	}

	/**
	 * Returns the registered controller for the given class.
	 *
	 * @param tClass
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getController(Class<T> tClass) {
		// A lookup made before onCreate triggers creation itself. An unregistered class yields
		// null.
		if (!init.get()) {
			init();
		}

		return (T) controllers.get(tClass);
	}

	/**
	 * Returns the registered provider for the given class.
	 *
	 * @param tClass
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProvider(Class<T> tClass) {
		if (!init.get()) {
			init();
		}

		return (T) providers.get(tClass);
	}


	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		super.onCreate();

		synchronized (AbstractApplication.class) {
			// Must be set before init(), since controllers built there reach the application
			// through getInstance.
			instance = this;
		}
		init();
	}


	/**
	 * Creates the tables of all registered providers.
	 *
	 * @param db
	 */
	public void onDatabaseCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. Every registered provider creates its
		// own table.
		for (Map.Entry<Class<?>, DatabaseProvider<?>> entry : providers.entrySet()) {
			entry.getValue().createTable(db);
		}
	}



}
