package com.gardevik.androidorm.controller;

import com.gardevik.androidorm.AbstractApplication;
import com.gardevik.androidorm.model.DatabaseProvider;

public abstract class AbstractController<T extends DatabaseProvider<?>> {

	protected T db_provider;

	/**
	 * @param clazz provider class looked up in the application
	 */
	protected AbstractController(Class<T> clazz) {
		// Needs the instance, which the application's init() sets before it builds controllers. The
		// provider is null if clazz was never registered.
		db_provider = AbstractApplication.getInstance().getProvider(clazz);
	}
}
