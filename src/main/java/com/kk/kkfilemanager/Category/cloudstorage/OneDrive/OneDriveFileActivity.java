package com.kk.kkfilemanager.Category.cloudstorage.OneDrive;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.kk.kkfilemanager.cloudstorage.OneDrive.DownloadReceiver;
import com.onedrive.sdk.Item;
import com.onedrive.sdk.OneDriveClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a folder of the signed-in OneDrive (extra "path", the root when absent); a tapped folder
 * opens in a new screen, a tapped file is downloaded into the public Downloads folder and
 * DownloadReceiver is told.
 */
public class OneDriveFileActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = "path";

    private final List<Item> entries = new ArrayList<Item>();
    private ArrayAdapter<String> adapter;
    private String path;
    private OneDriveClient client;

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
                } else {
                    new DownloadTask().execute(item);
                }
            }
        });
        try {
            client = ((KKFileManagerApplication) getApplication()).checkOneDriveSession();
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

    private class DownloadTask extends AsyncTask<Item, Void, File> {
        private IOException error;

        @Override
        protected File doInBackground(Item... items) {
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloads, items[0].name);
            try {
                InputStream in = client.getContent(items[0].path);
                downloads.mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                return file;
            } catch (IOException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (error != null) {
                Toast.makeText(OneDriveFileActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            sendBroadcast(new Intent(OneDriveFileActivity.this, DownloadReceiver.class));
        }
    }
}
