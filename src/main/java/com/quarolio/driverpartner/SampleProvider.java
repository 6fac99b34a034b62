/*
 * Binds the database provider to ResultModel, so stored results are read back as that type.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.ResultModel;
import com.gardevik.androidorm.model.DatabaseProvider;

public class SampleProvider extends DatabaseProvider<ResultModel> {
	protected SampleProvider() {
		super(ResultModel.class);
	}
}
