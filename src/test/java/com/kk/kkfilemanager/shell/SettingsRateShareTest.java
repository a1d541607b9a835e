/*
 * Checks the settings screen and two home menu items. The settings part reads the version summary,
 * turns push notices off through the check box and reads that back with the static helper. It then
 * sets the primary folder in shared preferences before building the main screen, whose browser
 * page must start there. The menu part builds the home fragment's menu by hand, confirms the rate
 * dialog's store link and checks that share starts a send.
 */
package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.android.internal.view.menu.MenuBuilder;
import com.kk.kkfilemanager.FileExplorerPreferenceActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.MainPage.FileCategoryFragment;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.listing.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J11: settings, the rate dialog and sharing this app's own APK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRateShareTest extends ShellTestBase {

    @Test
    public void settingsShowVersionAndChangeWhatTheAppReads() throws Exception {
        FileExplorerPreferenceActivity settings =
                Robolectric.buildActivity(FileExplorerPreferenceActivity.class).setup().get();
        // The version preference's summary reads 1.0.
        assertEquals("1.0", settings.findPreference("pref_key_version_info").getSummary().toString());
        // Push notices are on by default; setChecked stores the change, so the static reader sees
        // false at once.
        assertTrue(FileExplorerPreferenceActivity.isPushNotificationEnabled(settings));
        CheckBoxPreference push = (CheckBoxPreference) settings.findPreference("pref_key_push_notification");
        push.setChecked(false);
        assertFalse(FileExplorerPreferenceActivity.isPushNotificationEnabled(settings));

        // A changed primary folder is where the browser page starts.
        write("Pictures/x.jpg", 10);
        // The folder is stored with a trailing slash, and the browser's current path comes back
        // without it.
        String folder = root.getPath() + "/Pictures/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_primary_folder", folder).commit();
        FileExplorerTabActivity main = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        // Page 1 is the browser; idle lets it load before its path is read.
        main.getViewPager().setCurrentItem(1);
        idle();
        assertEquals(root.getPath() + "/Pictures",
                ((FileListFragment) main.getFragment(1)).getPresenter().getCurrentPath());
    }

    @Test
    public void rateOpensTheStoreAndShareSendsTheApk() throws Exception {
        FileExplorerTabActivity main = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        idle();
        FileCategoryFragment home = (FileCategoryFragment) main.getFragment(0);
        // The menu is built by hand so items can be selected by id without an action bar.
        MenuBuilder menu = new MenuBuilder(main);
        home.onCreateOptionsMenu(menu, main.getMenuInflater());

        home.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts a view intent on the market details link for this package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kk.kkfilemanager", store.getDataString());

        // Only the send action is checked; the intent's extras are not.
        home.onOptionsItemSelected(menu.findItem(R.id.action_share_app));
        idle();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }
}
