/*
 * Tests the name dialog opened from options menu entry 100. enterName fills the dialog's input and
 * presses its positive button. The test checks that a new name creates a folder and hides the
 * empty-folder notice, and that an empty or existing name leaves the dialog open without creating
 * anything.
 */
package com.kk.kkfilemanager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J5: the new-folder dialog makes a folder; an empty or taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewFolderTest extends BrowserTestBase {

    /**
     * Returns the dialog that was filled in. This may no longer be latestDialog afterwards,
     * because a refused name can show a further dialog over it.
     */
    private Dialog enterName(String name) throws Exception {
        menu(100);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_dialog_input)).setText(name);
        clickPositive();
        return dialog;
    }

    @Test
    public void makesAFolderAndRefusesEmptyOrTakenNames() throws Exception {
        startBrowser();
        // The info view is visible while the root is empty and gone once Photos exists.
        assertEquals(View.VISIBLE, page.findViewById(R.id.file_manager_info1).getVisibility());
        Dialog dialog = enterName("Photos");
        assertTrue(new File(root, "Photos").isDirectory());
        assertTrue(shownNames().contains("Photos"));
        assertEquals(View.GONE, page.findViewById(R.id.file_manager_info1).getVisibility());
        assertFalse(dialog.isShowing());

        dialog = enterName("");
        // An empty name keeps the dialog open. It is dismissed by hand so the next menu call's
        // dialog becomes the latest.
        assertTrue(dialog.isShowing());
        // The root still holds only Photos.
        assertEquals(1, root.list().length);
        dialog.dismiss();

        dialog = enterName("Photos");
        // The taken name leaves the name dialog open and shows the failure message over it.
        assertTrue(dialog.isShowing());
        assertNotSame(dialog, latestDialog());
        assertEquals(1, root.list().length);
    }
}
