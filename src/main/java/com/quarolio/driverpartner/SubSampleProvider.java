/*
 * Specializes the generic DatabaseProvider to SubSampleModel by supplying its class object.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.SubSampleModel;
import com.gardevik.androidorm.model.DatabaseProvider;

public class SubSampleProvider extends DatabaseProvider<SubSampleModel> {
	protected SubSampleProvider() {
		// Erased generics leave no runtime type, so the class is passed explicitly.
		super(SubSampleModel.class);
	}
}
