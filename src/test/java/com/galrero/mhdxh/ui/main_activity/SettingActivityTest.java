/*
 * Tests the settings screens under Robolectric: the screen-sleep switch with its
 * FLAG_KEEP_SCREEN_ON window flag, and the editors for moving-average and indicator parameters.
 * param idles the main looper and returns the EditText in one row of a screen's parameter list.
 * save clicks the save control and checks that the screen is finishing. Saved values are checked
 * through AppSettings and also by building a new screen to see them read back.
 */
package com.galrero.mhdxh.ui.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.net.AppSettings;
import com.galrero.mhdxh.widget.SwitchButton;
import com.huatongby.mhdxh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void started() {
        // As after the splash: otherwise the screens take the start for a restart.
        ((MyApp) RuntimeEnvironment.getApplication()).marketCount = 1;
    }

    private static boolean keepsScreenOn(Activity activity) {
        // The flag is a single bit among the window's attribute flags, so it is masked out rather
        // than compared as a whole.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static EditText param(Activity activity, int row) {
        // Idling first lets the list lay out its rows, so that getChildAt(row) finds one.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        return (EditText) list.getChildAt(row).findViewById(R.id.edittext_junxian);
    }

    private static void save(Activity activity) {
        activity.findViewById(R.id.tv_main_home_yellow_set).performClick();
        // Saving ends the screen, so a screen that is not finishing means the click was not
        // handled.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forbiddingScreenSleepKeepsTheScreenOnAtOnceAndOnScreensOpenedLater() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton allowSleep = (SwitchButton) settings.findViewById(R.id.btn_set_switchbtn3);
        // The switch is checked while sleep is allowed, which is the default, so the flag starts
        // clear.
        assertTrue(allowSleep.isChecked());
        assertFalse(keepsScreenOn(settings));

        // One click sets the flag on the open screen at once and turns auto-lock off in
        // AppSettings.
        allowSleep.performClick();
        assertTrue(keepsScreenOn(settings));
        assertFalse(AppSettings.getInstance().isAutoLockEnabled());

        settings.findViewById(R.id.llayout_set_jxcssz).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // A screen opened afterwards applies the same flag when it is created.
        assertTrue(keepsScreenOn(Robolectric.buildActivity(SetAverageParamActivity.class, intent).setup().get()));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new settings screen reads the stored value, so its switch starts unchecked.
        assertFalse(((SwitchButton) again.findViewById(R.id.btn_set_switchbtn3)).isChecked());
    }

    @Test
    public void movingAveragePeriodsAreSavedAndReadBack() {
        SetAverageParamActivity screen = Robolectric.buildActivity(SetAverageParamActivity.class).setup().get();
        // Row 2 holds the third period of the default list 5,10,20,60,120.
        assertEquals("20", param(screen, 2).getText().toString());
        param(screen, 2).setText("30");
        save(screen);
        // Only the edited period changes; the others are saved as shown, joined by commas.
        assertEquals("5,10,30,60,120", AppSettings.getInstance().getMaParams());

        SetAverageParamActivity again = Robolectric.buildActivity(SetAverageParamActivity.class).setup().get();
        assertEquals("30", param(again, 2).getText().toString());
    }

    @Test
    public void anIndicatorsParametersAreSavedAndReadBack() {
        ActivityController<SetTechParamActivity> list = Robolectric.buildActivity(SetTechParamActivity.class).setup();
        TextView rsi = (TextView) list.get().findViewById(R.id.tv_tech_rsi);
        assertEquals("6,12", rsi.getText().toString());

        list.get().findViewById(R.id.llayout_tech_rsi).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        SetTechParamDetailActivity detail = Robolectric.buildActivity(SetTechParamDetailActivity.class, intent)
                .setup().get();
        assertEquals("RSI", ((TextView) detail.findViewById(R.id.makinfo_middle_tv)).getText().toString());
        // RSI has two periods, so the detail list has two rows, and row 1 holds the 12.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        param(detail, 1).setText("14");
        save(detail);

        assertEquals("6,14", AppSettings.getInstance().getRsiParams());
        // Pausing and resuming the list screen makes its summary show the saved values.
        list.pause().resume();
        assertEquals("6,14", rsi.getText().toString());
    }

    @Test
    public void anEmptiedParameterKeepsItsLastValue() {
        SetAverageParamActivity screen = Robolectric.buildActivity(SetAverageParamActivity.class).setup().get();
        param(screen, 0).setText("");
        save(screen);
        // Saving with period 0 blanked keeps its 5, leaving the string equal to the defaults.
        assertEquals("5,10,20,60,120", AppSettings.getInstance().getMaParams());
    }
}
