/*
 * Checks which tab MainTabActivity opens on: "first" by default, and "optional" once the
 * start-on-watchlist switch on SettingActivity has been clicked. The choice is kept after the
 * settings screen, so a newly built tab activity reads it when it starts.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;

import com.galrero.mhdxh.app.MyApp;
import com.huatongby.mhdxh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabStartTest {

    @Test
    public void theMainTabsOpenOnHomeOrOnTheWatchlistWhenSetSo() {
        // With no stored choice, the tab host starts on "first".
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals("first", tabs.getTabHost().getCurrentTabTag());

        // 设置: "启动时默认进入自选" switched on.
        ((MyApp) RuntimeEnvironment.getApplication()).marketCount = 1;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click itself stores the choice; no save step follows.
        settings.findViewById(R.id.btn_set_switchbtn2).performClick();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals("optional", tabs.getTabHost().getCurrentTabTag());
    }
}
