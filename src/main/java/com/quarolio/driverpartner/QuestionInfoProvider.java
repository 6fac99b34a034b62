/*
 * Database provider for QuestionInfo rows; BoaoApplication.createProviders, in the same package,
 * calls its protected constructor.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.QuestionInfo;
import com.gardevik.androidorm.model.DatabaseProvider;

public class QuestionInfoProvider extends DatabaseProvider<QuestionInfo> {

	protected QuestionInfoProvider() {
		super(QuestionInfo.class);
	}

}
