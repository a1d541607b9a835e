/*
 * Each screen shows one folder: opening a subfolder stacks a new FilesActivity, and Up just
 * finishes the current one. Listing waits for onClientReady from DropBoxActivity, and then
 * ListTask fetches every page of the folder off the main thread. ListTask fills two parallel
 * lists, entries for the metadata and the adapter for the labels. Clicks index entries by
 * position, so the two lists must stay in the same order. Downloads run in DownloadTask, which
 * shows a toast on failure.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Dropbox;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.cloudstorage.Dropbox.DropBoxActivity;
import com.kk.kkfilemanager.cloudstorage.OneDrive.DownloadReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a folder of the signed-in Dropbox (extra "path", the root when absent) once the client is
 * ready; a tapped folder opens in a new screen, a tapped file is downloaded into the public
 * Downloads folder and DownloadReceiver is told.
 */
public class FilesActivity extends DropBoxActivity {
    /**
     * The value is a Dropbox display path, and an empty string stands for the root.
     */
    public static final String EXTRA_PATH = "path";

    /**
     * Kept in step with the adapter's rows: index i in both refers to the same entry.
     */
    private final List<Metadata> entries = new ArrayList<Metadata>();
    private ArrayAdapter<String> adapter;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_files);
        path = getIntent().getStringExtra(EXTRA_PATH);
        // The Dropbox API names the root folder with the empty string, so a missing extra means
        // the root.
        if (path == null) {
            path = "";
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Dropbox");
        ((TextView) findViewById(R.id.cloud_path)).setText(path.isEmpty() ? "/" : path);
        ListView list = (ListView) findViewById(R.id.cloud_file_list);
        list.setEmptyView(findViewById(R.id.cloud_empty));
        // The adapter holds only label strings. The metadata behind each row lives in entries.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into entries because onPostExecute adds labels in the
                // same order.
                Metadata entry = entries.get(position);
                // Folders open a new screen for their own path, and any other entry is downloaded.
                if (entry instanceof FolderMetadata) {
                    Intent open = new Intent(FilesActivity.this, FilesActivity.class);
                    open.putExtra(EXTRA_PATH, entry.getPathDisplay());
                    startActivity(open);
                } else {
                    new DownloadTask().execute((FileMetadata) entry);
                }
            }
        });
    }

    @Override
    protected void onClientReady() {
        // ListTask starts here, not in onCreate. It calls getSession(), which throws until a token
        // is set.
        new ListTask().execute(path);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing returns to the screen underneath, which is the parent folder or whatever
        // launched the first listing.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ListTask extends AsyncTask<String, Void, List<Metadata>> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes the write
         * visible there.
         */
        private DbxException error;

        @Override
        protected List<Metadata> doInBackground(String... paths) {
            try {
                // paths[0] is the single path passed by onClientReady.
                ListFolderResult result = DropboxSession.getSession().getClient().files().listFolder(paths[0]);
                List<Metadata> all = new ArrayList<Metadata>(result.getEntries());
                // Follows the cursor until hasMore is false, so a folder split over three pages
                // yields one combined list.
                while (result.getHasMore()) {
                    result = DropboxSession.getSession().getClient().files().listFolderContinue(result.getCursor());
                    all.addAll(result.getEntries());
                }
                return all;
            } catch (DbxException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Metadata> result) {
            // On error the old rows stay, and the null result never reaches addAll.
            if (error != null) {
                Toast.makeText(FilesActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The lists are replaced rather than appended to, so a repeated listing does not
            // duplicate rows.
            entries.clear();
            entries.addAll(result);
            adapter.clear();
            for (Metadata entry : result) {
                // Folder labels get a trailing slash: "Photos" shows as "Photos/".
                adapter.add(entry instanceof FolderMetadata ? entry.getName() + "/" : entry.getName());
            }
        }
    }

    private class DownloadTask extends AsyncTask<FileMetadata, Void, File> {
        private Exception error;

        @Override
        protected File doInBackground(FileMetadata... files) {
            // The local file takes the Dropbox file's name, so a file of the same name in
            // Downloads is overwritten when the stream opens.
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloads, files[0].getName());
            try {
                // The download request is opened before the folder is created. If the request
                // fails, nothing is touched on disk.
                DbxDownloader<FileMetadata> downloader = DropboxSession.getSession().getClient().files().download(files[0].getPathDisplay());
                // If creating the folder fails, the FileOutputStream below throws an IOException,
                // which becomes the reported error.
                downloads.mkdirs();
                OutputStream out = new FileOutputStream(file);
                // The finally block closes the stream whether the download completes or throws.
                try {
                    downloader.download(out);
                } finally {
                    out.close();
                }
                return file;
            } catch (DbxException | IOException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (error != null) {
                Toast.makeText(FilesActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // An explicit intent for DownloadReceiver with no extras, so it does not say which
            // file arrived.
            sendBroadcast(new Intent(FilesActivity.this, DownloadReceiver.class));
        }
    }
}
