/*
 * Walks the strongbox from the home tile through choosing and confirming a PIN and entering it on
 * the keypad. It then restores and deletes the files kept in the .kkfile folder under root. The
 * PIN is stored through PreferenceHelper under strongbox_password, so the second test writes it
 * directly and skips the keypad.
 */
package com.kk.kkfilemanager.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;
import com.kk.kkfilemanager.Category.Encrypt.Activity.PasswordActivity;
import com.kk.kkfilemanager.Category.Encrypt.Activity.SettingActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J19: the strongbox PIN, its list, restore and delete. */
@RunWith(RobolectricTestRunner.class)
public class StrongboxTest extends MediaTestBase {
    @Override
    void fill() throws Exception {
        // Two files already sit in the strongbox folder, and Backup is the restore target.
        File box = new File(root, ".kkfile");
        file(box, "secret.txt", 100, 10);
        file(box, "photo.jpg", 200, 10);
        new File(root, "Backup").mkdirs();
    }

    /**
     * Presses keypad keys by their labels, mapping '#' to Backspace. It settles after each press
     * so the press is handled before the next, and a key missing from the screen fails the test.
     */
    private void keys(String digits) {
        for (char c : digits.toCharArray()) {
            assertNull(device.click(c == '#' ? "Backspace" : String.valueOf(c)));
            device.settle(0);
        }
    }

    @Test
    public void pinIsSetConfirmedAndOpensTheBoxOnlyWhenRight() {
        // from the start: the home page's strongbox tile; no PIN yet, so it is set first
        device.launch(FileExplorerTabActivity.class, null);
        assertNull(device.click("category_strongbox"));
        device.settle(0);
        assertTrue(device.top() instanceof SettingActivity);
        String s = device.screen();
        assertTrue(s, s.contains("Set a 4-digit PIN"));
        keys("1234");
        assertTrue(device.screen().contains("Enter the PIN again"));
        keys("1243");   // mismatch: refused, back to the first step
        s = device.screen();
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast());
        assertTrue(s, s.contains("Set a 4-digit PIN") && !s.contains("#password \""));
        // Nothing is saved until both entries match.
        assertNull(PreferenceHelper.getString(device.app(), "strongbox_password", null));
        keys("1234");
        keys("1234");
        assertEquals("1234", PreferenceHelper.getString(device.app(), "strongbox_password", null));
        assertTrue(device.top() instanceof PasswordActivity);

        keys("9999");   // wrong PIN: the box stays shut
        assertTrue(device.top() instanceof PasswordActivity);
        keys("\u00d7");
        keys("56780#");  // a fifth digit, 0 too, is refused: Backspace leaves three
        assertTrue(device.screen().contains("#password \"567\""));
        keys("\u00d7");  // clear
        // Trace: 12 followed by Backspace leaves 1, and 234 then completes 1234, the stored PIN,
        // which opens the box.
        keys("12");
        keys("#");      // backspace
        keys("234");
        assertTrue(device.top() instanceof EncryptActivity);
    }

    @Test
    public void listsRestoresAndDeletes() {
        // The PIN is stored directly and EncryptActivity is launched directly, so no keypad step
        // is needed.
        PreferenceHelper.putString(device.app(), "strongbox_password", "4321");
        device.launch(EncryptActivity.class, null);
        String s = device.screen();
        assertTrue(s, s.contains("photo.jpg") && s.contains("secret.txt"));

        // Here a plain click on a row starts the action mode; no long press is needed.
        assertNull(device.click("secret.txt"));
        s = device.screen();
        assertTrue(s, s.contains("action mode:") && s.contains("[Restore]"));
        assertNull(device.menu("Restore"));
        device.settle(0);
        assertTrue(device.screen().contains("Restore to"));
        // Restore goes through the destination picker, and the file is moved out of .kkfile, not
        // copied.
        pasteInto("Backup");
        assertTrue(new File(root, "Backup/secret.txt").exists());
        assertFalse(new File(root, ".kkfile/secret.txt").exists());
        s = device.screen();
        assertTrue(s, s.contains("photo.jpg") && !s.contains("secret.txt"));

        assertNull(device.click("photo.jpg"));
        assertNull(device.menu("Delete"));
        assertNull(device.click("OK"));
        device.settle(0);
        assertFalse(new File(root, ".kkfile/photo.jpg").exists());
        // Once the last file is deleted, the list shows its empty message.
        assertTrue(device.screen().contains("The strongbox is empty"));
    }
}
