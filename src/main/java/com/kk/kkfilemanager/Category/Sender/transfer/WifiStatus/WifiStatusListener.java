/*
 * Callback interface that takes an int Wi-Fi status value through onStatusChanged.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus;

public abstract interface WifiStatusListener
{
  public abstract void onStatusChanged(int state);
}
