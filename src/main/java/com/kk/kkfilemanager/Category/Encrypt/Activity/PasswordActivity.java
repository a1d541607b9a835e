/*
 * Guards the encrypted area with a numeric code typed on a VirtualKeyboardView. The keyboard
 * listener echoes each partial code into a masked MaterialEditText. On completion it compares the
 * code with the "strongbox_password" preference; a match opens EncryptActivity and closes this
 * screen. If no password is stored yet, SettingActivity is launched first so one can be set.
 */
package com.kk.kkfilemanager.Category.Encrypt.Activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText.MaterialEditText;
import com.kk.kkfilemanager.Category.Encrypt.View.Mask.MaskTransformationMethod;
import com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView.OnCodeListener;
import com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView.VirtualKeyboardView;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

public class PasswordActivity extends Activity
{
    private VirtualKeyboardView keyboard;
    MaterialEditText passwordField;
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.password_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        final ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.titlebar_color);
        final Class<? extends Window> windowClass = this.getWindow().getClass();
        // MIUI only: request dark status bar icons; fails silently elsewhere
        try {
            final Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            windowClass.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE).invoke(this.getWindow(), darkModeFlag, darkModeFlag);
        }
        catch (Exception ex) {}
        this.keyboard = (VirtualKeyboardView)this.findViewById(R.id.virtual_keyboard);
        // startActivity does not stop this method. Setup continues, so this screen stays
        // underneath and shows again when SettingActivity finishes.
        if (PreferenceHelper.getString(this, "strongbox_password", null) == null) {
            this.startActivity(new Intent(this, SettingActivity.class));
        }
        this.passwordField = (MaterialEditText)this.findViewById(R.id.password);
        // Each entered character is drawn as the given glyph, so the digits never appear.
        this.passwordField.setTransformationMethod(new MaskTransformationMethod("\u25cf"));
        this.keyboard.setListener(new OnCodeListener() {
            @Override
            public final void onCodeChanged(final String text) {
                // text is the code entered so far, so the field tracks each key press and
                // deletion.
                PasswordActivity.this.passwordField.setText(text);
            }
            
            @Override
            public final void onCodeComplete(final String code) {
                // A null stored password makes equals return false, so nothing happens; a wrong
                // code likewise does nothing. finish removes this screen, so Back from
                // EncryptActivity skips the entry pad.
                if (code.equals(PreferenceHelper.getString(PasswordActivity.this, "strongbox_password", null))) {
                    PasswordActivity.this.startActivity(new Intent(PasswordActivity.this, EncryptActivity.class));
                    PasswordActivity.this.finish();
                }
            }
        });
        final ActionBar actionBar = this.getActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case android.R.id.home: {
                // Up closes the pad without opening the encrypted area.
                this.finish();
                return true;
            }
        }
    }
}
