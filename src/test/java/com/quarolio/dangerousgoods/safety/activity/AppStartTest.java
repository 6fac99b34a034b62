/*
 * Launches the app from the launcher and waits until GlobalInfo holds its work infos. It then
 * gathers every visible text in the window and checks that each tab title from the main and home
 * tab lists appears among them.
 */
package com.quarolio.dangerousgoods.safety.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quarolio.dangerousgoods.StartApp;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTestCase {

    @Test
    public void launcherShowsTabsAndHomeEntries() throws Exception {
        Activity activity = StartApp.launch();
        waitFor(() -> GlobalInfo.getInstance().getWorkInfos() != null);

        List<String> texts = StartApp.visibleTexts(activity.getWindow().getDecorView(), new ArrayList<>());
        // The copy keeps addAll from changing the config's own main tab list; main tabs come
        // first, then home tabs.
        List<AppLocalTab> tabs = new ArrayList<>(AppLocalConfig.getInstance().getMain().getTabs());
        tabs.addAll(AppLocalConfig.getInstance().getHome().getTabs());
        for (AppLocalTab tab : tabs) {
            assertTrue(tab.getTitle() + " in " + texts, texts.contains(tab.getTitle()));
        }
    }
}
