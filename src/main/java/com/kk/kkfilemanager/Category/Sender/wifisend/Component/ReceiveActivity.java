/*
 * Screen for the receiving side of a Wi-Fi file transfer: it binds ReceiveService, starts a
 * session through the returned ReceiveBinder and shows a status fragment while it waits. A
 * prepare-state receiver reports session states, and when state 1 arrives it is swapped for a
 * send-state receiver that delivers file announcements, progress and completion. Until completion
 * those events are buffered as SendTask objects in fileItems; onComplete hands that list to a
 * SendingListFragment, and after that events go straight to the fragment while it is resumed.
 * onDestroy tears everything down: the binder connection, both receivers, the service, the shared
 * socket, and a Wi-Fi re-enable when needed.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive.ReceiveBinder;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive.ReceiveService;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.CompleteListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.FileListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ProgressListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.StateListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 接收文件java类
 * 
 */
public class ReceiveActivity extends BaseActivity implements ActivityCallback, StateListener, CompleteListener, FileListener, ProgressListener {

    public static String TAG = "ReceiveActivity";

    /**
     * Set in onServiceConnected and null until the service connects, so onDestroy checks it before
     * use.
     */
    ReceiveBinder receiveBinder;

    /**
     * Holds the result of bindService, so that unbindService and stopService in onDestroy run only
     * after a successful bind.
     */
    private boolean serviceBound = false;

    /**
     * Registered once the service connects, and unregistered on state -1 or 1 or in onDestroy.
     */
    ReceivingPrepareStateChangReceiver prepareReceiver = new ReceivingPrepareStateChangReceiver();

    /**
     * Registered only after state 1; it delivers onFile, onProgress and onComplete to this
     * activity.
     */
    private SendStateChangedReceiver sendStateReceiver = new SendStateChangedReceiver();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status bar flag exists from KitKat on; older versions keep the default
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setAttributes(layoutParams);
        }

        // Tints the area behind the translucent status bar with the toolbar color.
        ActionBarHelper actionBarHelper = new ActionBarHelper(this);
        actionBarHelper.setTintEnabled(true);
        actionBarHelper.setTintResource(R.color.toolbar_color);
        // MIUI: dark status bar icons via reflection
        Class<?> clazz = getWindow().getClass();
        try {
            // This class and field exist only on MIUI; elsewhere forName throws, and the empty
            // catch leaves the window unchanged.
            Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // getInt on a static field ignores its object argument, and the flag value is then
            // passed as both arguments of setExtraFlags.
            int oldExtraFlags = field.getInt(layoutParamsClass);
            Method extraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlags.invoke(getWindow(), oldExtraFlags, oldExtraFlags);
        } catch (Exception e) {

        }
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.transferring);

        Intent mIntent = new Intent(KKFileManagerApplication.getAppContext(), ReceiveService.class);
        // onServiceConnected registers the prepare receiver before startSession, so state
        // broadcasts from the new session can reach onState.
        serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder serviceBinder) {
                receiveBinder = (ReceiveBinder) serviceBinder;
                prepareReceiver.register();
                // The session starts with the icon index and device model held in the shared
                // SenderState.
                receiveBinder.startSession(SenderState.iconIndex, SenderState.deviceModel);
            }

            @Override
            public final void onServiceDisconnected(final ComponentName name) {
                // Uses the binder kept from onServiceConnected to reset the connection when the
                // service is lost.
                receiveBinder.resetConnection();
            }
        };
        // Bound through the application context, so onDestroy unbinds through that same context.
        serviceBound = KKFileManagerApplication.getAppContext().bindService(mIntent, serviceConnection, BIND_AUTO_CREATE);
        new WifiHelper();
        // Records that Wi-Fi was connected or connecting at start, so that onDestroy asks for
        // Wi-Fi to be enabled.
        if (WifiHelper.getWifiConnectionState() != WifiHelper.STATE_DISCONNECTED) {
            restoreWifi = true;
        }
        // Listeners are attached here, before either receiver can be registered in
        // onServiceConnected or onState.
        prepareReceiver.setStateListener(this);
        sendStateReceiver.setFileListener(this);
        sendStateReceiver.setProgressListener(this);
        sendStateReceiver.setCompleteListener(this);

        this.fragmentManager = this.getFragmentManager();
        // The status fragment fills the content area while waiting; it carries
        // SendingListFragment's simple name as its tag, the same tag onComplete uses when it
        // replaces it.
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        waitFragment = new SenderStatusFragment();
        ft.replace(android.R.id.content, waitFragment, SendingListFragment.class.getSimpleName());
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: reset the binder connection, stop both receivers, unbind and stop the
        // service, then restore Wi-Fi and close the shared socket. Unregistering a receiver that
        // was never registered does nothing, because of BaseReceiver's flag.
        if (receiveBinder != null) {
            receiveBinder.resetConnection();
        }
        sendStateReceiver.unregister();
        prepareReceiver.unregister();
        if (serviceBound) {
            KKFileManagerApplication.getAppContext().unbindService(serviceConnection);
            this.stopService(new Intent(KKFileManagerApplication.getAppContext(), ReceiveService.class));
            serviceBound = false;
        }
        if (restoreWifi) {
            new WifiHelper().enableWifi(true);
        }
        // SenderState.socket is shared static state; it is cleared only when close succeeds, so an
        // IOException leaves the reference set.
        if (SenderState.socket != null && !SenderState.socket.isClosed()) {
            try {
                SenderState.socket.close();
                SenderState.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        // The action bar up button just finishes the activity, which leads to the onDestroy
        // teardown.
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private SenderStatusFragment waitFragment;

    private FragmentManager fragmentManager;

    /**
     * Buffers the files and their status that arrive before progressFragment exists or while it is
     * not resumed.
     */
    private ArrayList<SendTask> fileItems = new ArrayList<SendTask>();

    /**
     * Created in onComplete; until then events are buffered in fileItems.
     */
    private SendingListFragment progressFragment = null;

    /**
     * Set in onCreate when Wi-Fi was not disconnected, and read in onDestroy.
     */
    private boolean restoreWifi;

    private ServiceConnection serviceConnection;

    @Override
    public final void onState(final int nowState) {
        // waitFragment is null after onComplete, so later states are no longer forwarded.
        if (waitFragment != null) {
            waitFragment.onState(nowState);
        }
        // State -1 only stops the prepare receiver; state 1 also switches to the send-state
        // receiver; other values change only the status fragment.
        switch (nowState) {
        case -1:
            prepareReceiver.unregister();
            break;
        case 1:
            prepareReceiver.unregister();
            sendStateReceiver.register();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onComplete() {// 更改 标题
        getActionBar().setTitle(R.string.receivcompeleted);
        // Replaces the status fragment with the list. queuedItems gets the same ArrayList object,
        // so tasks buffered earlier appear in it without copying.
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        this.waitFragment = null;
        this.progressFragment = new SendingListFragment();
        this.progressFragment.queuedItems = this.fileItems;
        ft.replace(android.R.id.content, this.progressFragment, SendingListFragment.class.getSimpleName());
        ft.commit();
    }

    @Override
    public final void onProgress(final String id, final TransferState state, final float progress) {
        // When the fragment's resumed flag is false, the event instead updates the buffered list.
        if (this.progressFragment != null && this.progressFragment.resumed) {
            this.progressFragment.onProgress(id, state, progress);
        } else {
            // An AllFinish state is not stored on a buffered task.
            if (state == TransferState.AllFinish)
                return;
            SendTask sendTask = null;
            // Linear search by id; a progress event for an id that onFile never announced is
            // dropped.
            for (int i = 0; i < this.fileItems.size(); i++) {
                if (id.equals(this.fileItems.get(i).getId())) {
                    sendTask = this.fileItems.get(i);
                    break;
                }
            }
            if (sendTask != null) {
                sendTask.setStatus(state);
                sendTask.setProgress(progress);
            }
        }
    }

    @Override
    public final void onFile(final String id, final String filename, final String fileDesc, final ByteRange range, final FileType fileType) {
        if (this.progressFragment != null && this.progressFragment.resumed) {
            this.progressFragment.onFile(id, filename, fileDesc, range, fileType);
        } else {
            // Each call appends a new task, so a repeated id makes a second entry, and onProgress
            // updates only the first match.
            SendTask newTask = new SendTask(id);
            newTask.setFileName(filename);
            newTask.setFileDesc(fileDesc);
            newTask.setTransfer(range);
            newTask.setFileType(fileType);
            this.fileItems.add(newTask);
        }
    }

    @Override
    public final void onStartSending() {
        // Stops the receiving server through the binder, which is set only once the service has
        // connected.
        receiveBinder.stopServer();
    }
}
