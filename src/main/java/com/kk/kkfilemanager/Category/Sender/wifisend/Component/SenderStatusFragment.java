/*
 * Shows the sender device's icon, its model name and a status line, then rewrites the status line
 * as state codes arrive through the StateListener callback. The views are looked up once in
 * onViewCreated and kept in fields. onState therefore must only be called after onViewCreated has
 * run, or statusText is still null. The model name and icon come from static values in
 * SenderState, read when the view is created.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.StateListener;

public final class SenderStatusFragment extends WorkaroundFragment implements StateListener {

    private ImageView icon;
    private TextView titleText;
    private TextView statusText;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        return inflater.inflate(R.layout.fragment_receive_status, null);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.icon = (ImageView) view.findViewById(R.id.iv_photo);
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.statusText = (TextView) view.findViewById(R.id.status_text);

        this.titleText.setText(SenderState.deviceModel);
        this.statusText.setText(getString(R.string.receive_status_preparing));

        icon.setImageResource(SenderState.getIconId());
        titleText.setText(SenderState.deviceModel);
    }

    @Override
    public final void onState(int newState) {
        // Codes map as -1 failed, 0 preparing and 1 ready; any other value leaves the current text
        // unchanged.
        switch (newState) {
            case -1:
                this.statusText.setText(getString(R.string.receive_status_failed));
                break;
            case 0:
                this.statusText.setText(R.string.receive_status_preparing);
                break;

            case 1:
                this.statusText.setText(getString(R.string.receive_status_ready));
                break;
        }
    }
}
