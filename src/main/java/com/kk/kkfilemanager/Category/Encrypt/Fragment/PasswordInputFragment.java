/*
 * Two instances of the same fragment make up PIN setting. The first has no first_code argument;
 * the second carries the PIN typed first. The virtual keyboard mirrors every change into the
 * masked field and reports the complete code. The argument decides what completion does: push the
 * confirm step, save and close, or pop back. The host layout needs a container with the id
 * settings, which the replace targets.
 */
package com.kk.kkfilemanager.Category.Encrypt.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.Category.Encrypt.View.Mask.MaskTransformationMethod;
import com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText.MaterialEditText;
import com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView.OnCodeListener;
import com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView.VirtualKeyboardView;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

/**
 * Sets the strongbox PIN in two steps: the first instance takes a new 4-digit PIN and puts a
 * second instance on the back stack, which takes it again. Equal PINs are stored under
 * "strongbox_password", where PasswordActivity reads it, and the setting screen closes; a
 * different confirmation is refused and goes back to the first step.
 */
public class PasswordInputFragment extends Fragment {
    private static final String FIRST_CODE = "first_code";

    public static PasswordInputFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Private so that only the confirm step is built with a code; the public form passes null for
     * the first step.
     */
    private static PasswordInputFragment newInstance(String firstCode) {
        PasswordInputFragment fragment = new PasswordInputFragment();
        Bundle args = new Bundle();
        args.putString(FIRST_CODE, firstCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_activity, container, false);
        // Read from the arguments so the step survives the fragment being recreated.
        final String firstCode = getArguments().getString(FIRST_CODE);
        ((TextView) view.findViewById(R.id.password_prompt)).setText(
                firstCode == null ? R.string.strongbox_new_pin : R.string.strongbox_confirm_pin);
        final MaterialEditText passwordField = (MaterialEditText) view.findViewById(R.id.password);
        // The field shows a mask character for each digit while its text keeps the real digits.
        passwordField.setTransformationMethod(new MaskTransformationMethod("\u25cf"));
        VirtualKeyboardView keyboard = (VirtualKeyboardView) view.findViewById(R.id.virtual_keyboard);
        keyboard.setListener(new OnCodeListener() {
            @Override
            public void onCodeChanged(String code) {
                passwordField.setText(code);
            }

            @Override
            public void onCodeComplete(String code) {
                if (firstCode == null) {
                    // Added to the back stack so that a mismatch, or Back, returns to the first
                    // step.
                    getFragmentManager().beginTransaction().replace(R.id.settings, newInstance(code))
                            .addToBackStack(null).commit();
                } else if (firstCode.equals(code)) {
                    PreferenceHelper.putString(getActivity(), "strongbox_password", code);
                    // Finishing the host activity closes both steps at once.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), R.string.strongbox_pin_mismatch, Toast.LENGTH_SHORT).show();
                    // Pops the confirm step, so the first step shows again and asks for a new PIN.
                    getFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }
}
