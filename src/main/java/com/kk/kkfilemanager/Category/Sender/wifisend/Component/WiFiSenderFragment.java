/*
 * Shows the sharing tab with three buttons. Send opens SelectorActivity, receive opens
 * ReceiveActivity, and share offers the app's own installed APK through a share intent. Send and
 * receive also set the static shareTabOpened flag before starting their screens. Each click,
 * onResume and onPause also call methods of b.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d.a.b;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.HomeTabListener;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorActivity;

import org.swiftp.Logger;

import java.util.ArrayList;

public class WiFiSenderFragment extends Fragment implements HomeTabListener {

    // Set once the user opens the send or receive screen
    static boolean shareTabOpened = false;
    /**
     * Captured in onCreateView and used by the click listeners to build intents and start
     * activities.
     */
    Activity activity;
    private View rootView;
    private TextView shareButton;
    private TextView sendButton;
    private TextView receiveButton;
    protected Logger log = new Logger(this.getClass().getName());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container.
        rootView = inflater.inflate(R.layout.fragment_wifi_sender, container, false);
        receiveButton = (TextView) rootView.findViewById(R.id.receive_device);
        sendButton = (TextView) rootView.findViewById(R.id.send_device);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            	b.a(activity,"click_share_tab_para","send");
                // Static, so the flag holds across instances of this fragment once any instance
                // sets it.
                shareTabOpened = true;
                Intent intent = new Intent(activity, SelectorActivity.class);
                startActivity(intent);
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            	b.a(activity,"click_share_tab_para","receive");
                shareTabOpened = true;
                Intent intent = new Intent(activity, ReceiveActivity.class);
                startActivity(intent);
            }
        });
        shareButton = (TextView)rootView.findViewById(R.id.share_app_view);
        // Shares this app's own APK file
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    PackageManager pm = KKFileManagerApplication.getInstance().getPackageManager();
                    // Looks up the package by a fixed name; if no such package exists, the
                    // NameNotFoundException is printed and nothing is shared.
                    PackageInfo pi = pm.getPackageInfo("com.kk.kkfilemanager", 0);
                    // sourceDir is the path of the installed APK file.
                    String sourcedir = pi.applicationInfo.sourceDir;
                    FileItem item = new FileItem();
                    item.path = sourcedir;
                    // The shared name is fixed rather than taken from the APK path.
                    item.name = "kkfilemanager.apk";
                    ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                    fileList.add(item);
                    Intent intent = FileOpener.createShareIntent(fileList);
                    // A null intent starts nothing, and a missing target app only prints the
                    // ActivityNotFoundException.
                    if(intent != null){
                        try{
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Runs after the try blocks, so it is called whether or not sharing succeeded.
                b.a(activity, "click_share_tab_para", "share");
            }
        });
        return rootView;
    }

    @Override
    public final boolean navigateUp() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a("WiFiSenderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        b.b("WiFiSenderFragment");
    }


}
