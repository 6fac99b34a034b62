/*
 * Database provider for ProjectInfo rows; BoaoApplication.createProviders, in the same package,
 * calls its protected constructor.
 */
package com.quarolio.driverpartner;

import com.quarolio.driverpartner.model.ProjectInfo;
import com.gardevik.androidorm.model.DatabaseProvider;

public class ProjectInfoProvider extends DatabaseProvider<ProjectInfo> {

	protected ProjectInfoProvider() {
		super(ProjectInfo.class);
	}

}
