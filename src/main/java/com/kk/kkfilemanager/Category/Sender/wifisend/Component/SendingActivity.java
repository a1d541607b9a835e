/*
 * Shows the progress of sending a list of tasks and lets the user cancel, finish or retry.
 * onCreate reads the task list from the intent extras and binds SendService. Once the service is
 * connected, it resets the network and starts sending to SenderState.localAddress on port 8821.
 * Progress arrives from SendStateChangedReceiver through onProgress, which updates the task
 * objects and their visible rows. The single action button switches between cancel, done and
 * retry, and every exit through finish opens FileExplorerTabActivity.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendBinder;
import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendService;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ProgressListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.FileExplorerTabActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 发送的界面
 */
public class SendingActivity extends BaseActivity implements View.OnClickListener,
        ProgressListener {

    private ListView listView;
    private SendingListAdapter adapter;
    private TextView actionButton;
    private ActionBar actionBar;
    SendBinder transferBinder;
    private ServiceConnection serviceConnection;
    private SendStateChangedReceiver stateReceiver = new SendStateChangedReceiver();
    ArrayList<SendTask> transferList = null;
    /**
     * Set when the user cancels. A later AllFinish then leaves the tasks' progress as it was.
     */
    private boolean paused = false;
    /**
     * Set when all tasks finished without a cancel.
     */
    private boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitity_sending);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        ActionBarHelper mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTintEnabled(true);
        mActionBarHelper.setTintResource(R.color.primary);
        Window window = getWindow();

        // Dark status bar icons on MIUI; ignored elsewhere
        Class<? extends Window> aClass = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = darkModeFlagField.getInt(layoutParams);
            Method extraFlagField = aClass.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(getWindow(), darkModeFlag, darkModeFlag);
        } catch (Exception e) {

        }
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_activity_sending);

        listView = (ListView) findViewById(R.id.list);
        // The adapter is given this same list, so changes to its items show after
        // notifyDataSetChanged or when a row is drawn again.
        transferList = (ArrayList<SendTask>) getIntent().getExtras().getSerializable("tranList");
        adapter = new SendingListAdapter(this, LayoutInflater.from(this), transferList);
        listView.setAdapter(adapter);

        actionButton = (TextView) findViewById(R.id.button_action);
        // The button starts out as cancel.
        updateButton(false);
        actionButton.setOnClickListener(this);

        stateReceiver.setProgressListener(this);
        stateReceiver.register();
        //底层服务
        serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceDisconnected(final ComponentName name) {
            }

            @Override
            public final void onServiceConnected(final ComponentName name, final IBinder binder) {
                SendingActivity.this.transferBinder = (SendBinder) binder;
                // Sending can only start here, after binding, since it needs the binder. Any
                // exception is only logged, and the button stays at cancel.
                SendingActivity.this.transferBinder.resetNetwork();
                try {
                    ((SendBinder) binder).startSending(SenderState.localAddress, 8821, transferList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        bindService(new Intent(this, SendService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * true shows the done label and background, and false the cancel ones. onClick tells the
     * states apart by this label alone.
     */
    private void updateButton(boolean done) {
        if (done) {
            actionButton.setText(getResources().getString(R.string.done));
            actionButton.setBackgroundResource(R.drawable.send_button_done);
        } else {
            actionButton.setText(getResources().getString(R.string.cancel));
            actionButton.setBackgroundResource(R.drawable.send_button_cancel);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the service binding, the service and the receiver that onCreate set up.
        unbindService(serviceConnection);
        stopService(new Intent(this, SendService.class));
        stateReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_action:
                String label = getResources().getString(R.string.cancel);
                // The button's state lives only in its label text. Cancel stops sending and turns
                // it into done, done leaves, and retry goes back to scanning. Before the service is
                // bound, cancel does nothing.
                if (transferBinder != null && actionButton.getText().equals(label)) {
                    transferBinder.cancelSending();
                    paused = true;
                    updateButton(true);
                } else if (actionButton.getText().equals(getResources().getString(R.string.done))) {
                    finish();
                } else if (actionButton.getText().equals(getResources().getString(R.string.retry))) {
                    Bundle extras = getIntent().getExtras();
                    Intent intent = new Intent(this, ScanReceiverActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                    // super.finish() skips this class's finish, so retry goes back to scanning
                    // without opening the file explorer.
                    super.finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        Intent mainIntent = new Intent(this, FileExplorerTabActivity.class);
        this.startActivity(mainIntent);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // This calls the overridden finish, so home also returns to the file explorer. The
                // call then still reaches super.
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //进度条变化
    @Override
    public final void onProgress(String id, TransferState state, float progress) {
        // AllFinish also arrives after a cancel. Only when the user has not cancelled are all
        // tasks forced to full progress.
        if (state == TransferState.AllFinish) {
            updateButton(true);
            if (!paused) {
                for (SendTask item : transferList) {
                    item.setProgress(1);
                }
                adapter.notifyDataSetChanged();
                completed = true;
            }
        } else if (state == TransferState.Error) {
            // Retry exists only as this label, which onClick checks to go back to
            // ScanReceiverActivity.
            actionButton.setText(getResources().getString(R.string.retry));
            actionButton.setBackgroundResource(R.drawable.send_button_retry);
        } else {
            SendingItemHolder holder = findItemView(id);

            // The row may be scrolled off screen, so the list scrolls to the item's index, keeps
            // the update in the item (the row shows it when laid out) and looks again.
            if (holder == null) {
                int index = -1;
                if (transferList != null && transferList.size() != 0) {
                    for (int i = 0; i < transferList.size(); i++) {
                        if (transferList.get(i).getId().equals(id)) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    listView.setSelection(index);
                    transferList.get(index).setStatus(state);
                    transferList.get(index).setProgress(progress);
                }

                holder = findItemView(id);
                if (holder == null)
                    return;
            }
            holder.item.setStatus(state);
            holder.item.setProgress(progress);

            // progress is a fraction of 1. For example, 0.456 gives a bar value of 45 and the
            // label "45%".
            holder.progressBar.setProgress((int) (progress * 100));
            holder.percentText.setText((int) (progress * 100) + "%");
        }
    }

    /**
     * Checks only the rows now laid out, since the child count bounds the loop. Each row's tag
     * must be a SendingItemHolder, whose item id is compared. Returns null when the task's row is
     * not on screen.
     */
    private SendingItemHolder findItemView(String id) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = firstVisiblePosition + listView.getChildCount() - 1;
        int count = lastVisiblePosition - firstVisiblePosition + 1;
        for (int i = 0; i < count; i++) {
            View itemView = listView.getChildAt(i);

            if (id.equals(((SendingItemHolder) itemView.getTag()).item.getId())) {
                return (SendingItemHolder) itemView.getTag();
            }
        }
        return null;
    }

}
