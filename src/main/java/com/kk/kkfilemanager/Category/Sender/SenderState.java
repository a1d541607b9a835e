/*
 * Shared static state for the sender feature: an icon table read modulo its length, so any
 * iconIndex is in range, the device model, and the last accepted socket.
 */
package com.kk.kkfilemanager.Category.Sender;

import android.os.Build;

import com.kk.kkfilemanager.R;

import java.net.InetAddress;
import java.net.Socket;

/**
 * 全局状态
 */
public final class SenderState {

    public static int[] iconIds = new int[]{R.drawable.dialog};
    public static int iconIndex = 0;
    public static String deviceModel = Build.MODEL;
    public static Socket socket;

    public static InetAddress localAddress = null;

    public static int getIconId() {
        return iconIds[iconIndex % iconIds.length];
    }
}
