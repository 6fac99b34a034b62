/*
 * Database provider for PaperScore rows; BoaoApplication.createProviders, in the same package,
 * calls its protected constructor.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.PaperScore;
import com.gardevik.androidorm.model.DatabaseProvider;

public class PaperScoreProvider extends DatabaseProvider<PaperScore> {

	protected PaperScoreProvider() {
		super(PaperScore.class);
	}

}
