/*
 * Lists the files of a transfer and updates each row as progress callbacks arrive. onFile appends
 * a new SendTask and refreshes the adapter. onProgress either marks every task complete on
 * AllFinish or updates the one matching row in place through its TransferItemHolder. Tasks
 * supplied before the view exists wait in queuedItems and move into items in onViewCreated. onFile
 * and onProgress need the view to exist first, since items and adapter are only set there.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.FileNames;
import com.kk.kkfilemanager.Category.Sender.transfer.TransferPaths;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.FileListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ProgressListener;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileIcons;

import java.io.File;
import java.util.ArrayList;

public class SendingListFragment extends WorkaroundFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FileListener, ProgressListener {

    private ListView listView;
    private TextView actionButton;
    /**
     * Shared by reference with the adapter; null until onViewCreated.
     */
    private ArrayList<SendTask> items = null;
    /**
     * Holds tasks supplied before the view exists; it is emptied and set to null once copied into
     * items.
     */
    public ArrayList<SendTask> queuedItems = null;
    private TransferListAdapter adapter;
    /**
     * Set true on onResume and never reset in this class.
     */
    public boolean resumed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionButton = (TextView) view.findViewById(R.id.action_button);
        // Starts in the cancel state; onClick later picks its action by comparing the button's
        // text with these strings.
        setActionState(false);
        actionButton.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.list);
        items = new ArrayList<SendTask>();
        if (queuedItems != null) {
            items.addAll(queuedItems);
            queuedItems.clear();
            queuedItems = null;
        }
        adapter = new TransferListAdapter(this, LayoutInflater.from(getActivity()), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * true shows the done label and background, false the cancel label; the label text itself is
     * the state that onClick reads back.
     */
    private void setActionState(boolean done) {
        if (done) {
            actionButton.setText(getResources().getString(R.string.done));
            actionButton.setBackgroundResource(R.drawable.receive_button_done_bg);
        } else {
            actionButton.setText(getResources().getString(R.string.cancel));
            actionButton.setBackgroundResource(R.drawable.receive_button_start_bg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button:
                // The state is read from the displayed text, so both branches depend on the exact
                // cancel and done strings set in setActionState.
                if (actionButton.getText().equals(getResources().getString(R.string.cancel))) {
                    // If the activity does not implement ActivityCallback, nothing happens and the
                    // button stays in the cancel state.
                    if (getActivity() instanceof ActivityCallback) {
                        ((ActivityCallback) getActivity()).onStartSending();
                        setActionState(true);
                    }
                } else if (actionButton.getText().equals(getResources().getString(R.string.done))) {
                    Intent notifyFileIntent = new Intent("REFRESH_RECENT_FILES");
                    getActivity().sendBroadcast(notifyFileIntent);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public final void onProgress(String id, TransferState transferState, float progress) {
        // Stays -1 unless a task with this id is found in items.
        int position = -1;
        if (transferState == TransferState.AllFinish) {
            // AllFinish ignores id and progress: every task is forced to 1.0 and the whole list is
            // rebound, which makes TransferListAdapter show the full-size icons.
            setActionState(true);
            for (SendTask item : items) {
                item.setProgress(1.0f);
            }
            adapter.notifyDataSetChanged();

            // The same root directory goes into the saved-to message and into the media scan.
            String msg = String.format(getResources().getString(R.string.receive_saved_to), TransferPaths.rootDir);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            MediaScanner.scanDirectory(getActivity(), TransferPaths.rootDir);
        } else {
            // Rows are updated in place only when visible. Matching is by id, and the first visible
            // match wins.
            TransferItemHolder itemView = findItemView(id);
            if (itemView == null) {
                // Scroll to the row so that it becomes visible
                if (items == null || items.size() == 0) {
                    position = -1;
                } else {
                    // Takes the first task whose id matches, scanning from the top.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId().equals(id)) {
                            position = i;
                            break;
                        }
                    }
                }
                if (position >= 0) {
                    listView.setSelection(position);
                }
                itemView = findItemView(id);
            }
            // If the retried lookup still finds no row, this update is dropped and the task's
            // stored status and progress stay unchanged.
            if (itemView != null) {
                // Error turns the percent text red (ARGB 0xffff0000) but keeps the last progress
                // shown.
                if (transferState == TransferState.Error) {
                    itemView.percentText.setTextColor(0xffff0000);
                }
                // Status is stored for every state but AllFinish, while progress is written only
                // when the state is not Error; for example, 0.456 shows 45% and stores 0.456.
                itemView.item.setStatus(transferState);
                if (transferState != TransferState.Error) {
                    itemView.progressBar.setProgress((int) (progress * 100));
                    itemView.percentText.setText((int) (progress * 100) + "%");
                    itemView.item.setProgress(progress);
                }
                if (transferState == TransferState.Finish) {
                    // Finish swaps in the full-size icon, the same one getView picks for a
                    // progress of exactly 1.0.
                    itemView.icon.setImageDrawable(FileIcons.getIcon(itemView.item.getFileType(), itemView.item.getFileName()));
                }
            }
        }
    }

    // Returns the holder of the visible row for the given id, or null
    private TransferItemHolder findItemView(String id) {
        int firstVisiblePostion = listView.getFirstVisiblePosition();
        int visibleSize = listView.getChildCount();
        // Last visible position; with the first at 10 and 4 children this checks positions 10 to
        // 13, each mapped to child index i minus the first.
        int postion = firstVisiblePostion + visibleSize - 1;
        for (int i = firstVisiblePostion; i <= postion; i++) {
            View view = listView.getChildAt(i - firstVisiblePostion);
            // Each child is expected to carry the TransferItemHolder tag that TransferListAdapter
            // sets.
            TransferItemHolder holder = (TransferItemHolder) view.getTag();
            if (id.equals(holder.item.getId())) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public final void onFile(String id, String fileName, String fileDesc, ByteRange byteRange, FileType fileType) {
        // The task is built from the callback values and starts with status SendingBegin.
        SendTask item = new SendTask(id);
        item.setFileName(fileName);
        // The adapter shows fileDesc as the row's info text.
        item.setFileDesc(fileDesc);
        item.setTransfer(byteRange);
        item.setFileType(fileType);
        item.setStatus(TransferState.SendingBegin);
        // Appended at the end, so the positions of existing rows do not change and their
        // position-based ids keep pointing at the same tasks.
        items.add(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        TransferItemHolder itemHolder = (TransferItemHolder) view.getTag();
        // The path joins the root directory, the file type's string form and the name from
        // FileNames.getFileName with slashes.
        String path = TransferPaths.rootDir + "/" + itemHolder.item.getFileType() + "/" +
                      FileNames.getFileName(itemHolder.item.getFileName());
        FileOpener.openFile(getActivity(), path);
    }
}
