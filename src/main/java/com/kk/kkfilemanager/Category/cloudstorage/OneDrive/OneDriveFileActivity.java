package com.kk.kkfilemanager.Category.cloudstorage.OneDrive;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.onedrive.sdk.Item;
import com.onedrive.sdk.OneDriveClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a folder of the signed-in OneDrive (extra "path", the root when absent); a tapped folder
 * opens in a new screen.
 */
public class OneDriveFileActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";

    private final List<Item> entries = new ArrayList<Item>();
    private ArrayAdapter<String> adapter;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_files);
        path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            path = "";
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OneDrive");
        ((TextView) findViewById(R.id.cloud_path)).setText(path.isEmpty() ? "/" : path);
        ListView list = (ListView) findViewById(R.id.cloud_file_list);
        list.setEmptyView(findViewById(R.id.cloud_empty));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = entries.get(position);
                if (item.folder) {
                    Intent open = new Intent(OneDriveFileActivity.this, OneDriveFileActivity.class);
                    open.putExtra(EXTRA_PATH, item.path);
                    startActivity(open);
                }
            }
        });
        try {
            OneDriveClient client = ((KKFileManagerApplication) getApplication()).checkOneDriveSession();
            new ListTask(client).execute(path);
        } catch (UnsupportedOperationException e) {
            Toast.makeText(this, R.string.onedrive_login, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ListTask extends AsyncTask<String, Void, List<Item>> {
        private final OneDriveClient client;
        private IOException error;

        ListTask(OneDriveClient client) {
            this.client = client;
        }

        @Override
        protected List<Item> doInBackground(String... paths) {
            try {
                return client.getChildren(paths[0]);
            } catch (IOException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Item> items) {
            if (error != null) {
                Toast.makeText(OneDriveFileActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            entries.clear();
            entries.addAll(items);
            adapter.clear();
            for (Item item : items) {
                adapter.add(item.folder ? item.name + "/" : item.name);
            }
        }
    }
}
