/*
 * Shows a file's nine read, write and execute flags as toggle images plus two text forms, and
 * applies edited flags with a root chmod after confirmation. onCreate reads the current mode
 * through ShellUtils.listFileInfo, turns characters 1 to 9 into the 0/1 array currentBits and
 * keeps a copy in initialBits. Each image click flips one entry of currentBits and refreshes the
 * images, the encodeFlags text and the symbolic text. The OK handler compares currentBits with
 * initialBits. On a change it opens a confirmation whose OK runs the chmod and re-reads the mode
 * to check that it changed.
 */
package com.kk.kkfilemanager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.ShellUtils;
import com.kk.kkfilemanager.fileops.ViewHelper;

import java.util.Arrays;

public final class PermissionDialog
        extends AlertDialog
{
    /**
     * The file being edited: its path goes to the shell calls, and its name and directory flag
     * fill the header.
     */
    FileItem file;
    private FileIconProvider iconLoader;
    private View contentView;
    private ImageView iconView;
    private TextView nameView;
    private Button okButton;
    private Button cancelButton;
    TextView octalView;
    TextView symbolicView;
    ImageView[] bitViews;
    /**
     * The index order is user r, w, x, then group r, w, x, then other r, w, x, with 1 for set and
     * 0 for clear; bitViews and the symbolic text use the same order.
     */
    int[] currentBits = new int[9];
    /**
     * Snapshot of currentBits after parsing, used only to tell whether the user changed anything.
     */
    int[] initialBits = new int[9];
    /**
     * Mode string from the first listFileInfo call; when it is null, the check after chmod cannot
     * succeed.
     */
    String originalMode;
    /**
     * Nine drawable ids passed to ViewHelper.applyBackgrounds together with currentBits and
     * bitViews.
     */
    int[] bitIcons;
    Context context;

    public PermissionDialog(Context context, FileItem fileItem, FileIconProvider iconProvider)
    {
        super(context);
        file = fileItem;
        iconLoader = iconProvider;
        this.context = context;
    }

    protected final void onCreate(Bundle savedInstanceState)
    {
        this.contentView = getLayoutInflater().inflate(R.layout.permission_dialog, null);
        this.iconView = ((ImageView)this.contentView.findViewById(R.id.icon));
        this.nameView = ((TextView)this.contentView.findViewById(R.id.name));
        this.okButton = ((Button)this.contentView.findViewById(R.id.ok_button));
        this.cancelButton = ((Button)this.contentView.findViewById(R.id.cancel_button));
        this.originalMode = ShellUtils.listFileInfo(this.file.path);
        if (this.originalMode != null && this.originalMode.length() != 0) {
            // Characters 1 to 9 are read as the flags and the first is skipped, e.g. "-rwxr-x---"
            // gives 1,1,1,1,0,1,0,0,0; substring(1, 10) needs at least ten characters.
            String bits = this.originalMode.substring(1, 10);
            char[] bitChars = bits.toCharArray();
            int[] parsedBits = new int[9];
            for (int i = 0; i < 9; i++) {
                // Any character other than '-' counts as set, so letters such as 's' or 't' also
                // become 1.
                if (bitChars[i] != '-')
                    parsedBits[i] = 1;
                else
                    parsedBits[i] = 0;
            }
            this.currentBits = parsedBits;
        } else {
            // On a null or empty result, currentBits stays all zeros, so every flag shows cleared
            // and initialBits matches that state.
            Toast.makeText(this.context, R.string.permission_read_fail, Toast.LENGTH_SHORT).show();
        }
        // The copy is made element by element after parsing, so initialBits stays a separate array
        // even though currentBits may have been replaced by parsedBits.
        for (int i = 0; i < 9; i++)
            this.initialBits[i] = this.currentBits[i];
        // Directories get a fixed folder image; other files get their icon from the
        // FileIconProvider.
        if (this.file.isDirectory) {
            this.iconView.setImageResource(R.drawable.ic_doc_folder);
        }
        else {
            iconLoader.setFileIcon(file, iconView);
        }
        this.nameView.setText(this.file.name);
        this.octalView = ((TextView)this.contentView.findViewById(R.id.file_mode_in_octal));
        // The encodeFlags text is refreshed on every toggle and is also the mode passed to
        // runChmodAsRoot.
        this.octalView.setText(ViewHelper.encodeFlags(this.currentBits));
        this.symbolicView = ((TextView)this.contentView.findViewById(R.id.file_mode_in_symbols));
        // With no mode string, the symbolic view keeps its layout text until the first toggle.
        if (this.originalMode != null)
            this.symbolicView.setText(this.originalMode.substring(1, 10));
        // This order must match the currentBits positions, because applyBackgrounds receives both
        // arrays and the click switch maps each id to the same index.
        this.bitViews = new ImageView[] { (ImageView)this.contentView.findViewById(R.id.user_r), (ImageView)this.contentView.findViewById(R.id.user_w), (ImageView)this.contentView.findViewById(R.id.user_x), (ImageView)this.contentView.findViewById(R.id.group_r), (ImageView)this.contentView.findViewById(R.id.group_w), (ImageView)this.contentView.findViewById(R.id.group_x), (ImageView)this.contentView.findViewById(R.id.other_r), (ImageView)this.contentView.findViewById(R.id.other_w), (ImageView)this.contentView.findViewById(R.id.other_x) };
        this.bitIcons = new int[] { R.drawable.read_only, R.drawable.read_write, R.drawable.enter_text, R.drawable.read_read, R.drawable.read_write2, R.drawable.read_blank, R.drawable.blank_read, R.drawable.blank_write, R.drawable.blank_blank };
        ViewHelper.applyBackgrounds(this.currentBits, this.bitIcons, this.bitViews);
        // One listener is created per image; each finds its position from the clicked view's id
        // rather than from i.
        for (int i = 0; i < 9; i++) {
            this.bitViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int resId = v.getId();
                    // Starts at 10, outside the nine-entry array; only the nine bitViews carry
                    // this listener, and each of their ids matches a case below.
                    int position = 10;
                    switch (resId) {
                        case R.id.user_r:
                            position = 0;
                            break;
                        case R.id.user_w:
                            position = 1;
                            break;
                        case R.id.user_x:
                            position = 2;
                            break;
                        case R.id.group_r:
                            position = 3;
                            break;
                        case R.id.group_w:
                            position = 4;
                            break;
                        case R.id.group_x:
                            position = 5;
                            break;
                        case R.id.other_r:
                            position = 6;
                            break;
                        case R.id.other_w:
                            position = 7;
                            break;
                        case R.id.other_x:
                            position = 8;
                            break;
                    }
                    // Flips the flag, then redraws all three displays from currentBits so they
                    // stay in step.
                    if (currentBits[position] == 0) {
                        currentBits[position] = 1;
                    } else {
                        currentBits[position] = 0;
                    }
                    ViewHelper.applyBackgrounds(currentBits, bitIcons, bitViews);
                    octalView.setText(ViewHelper.encodeFlags(currentBits));
                    // Rebuilds the nine-character symbolic form in rwx order, e.g. bits
                    // 1,1,0,1,0,0,1,0,0 give "rw-r--r--"; unlike the first read, no leading type
                    // character is added.
                    String str = "";
                    if (currentBits[0] != 0)
                        str = str + 'r';
                    else {
                        str = str + '-';
                    }
                    if (currentBits[1] != 0)
                        str = str + "w";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[2] != 0)
                        str = str + "x";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[3] != 0)
                        str = str + "r";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[4] != 0)
                        str = str + "w";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[5] != 0)
                        str = str + "x";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[6] != 0)
                        str = str + "r";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[7] != 0)
                        str = str + "w";
                    else {
                        str = str + "-";
                    }
                    if (currentBits[8] != 0)
                        str = str + "x";
                    else {
                        str = str + "-";
                    }
                    symbolicView.setText(str);
                }
            });
        }


        this.okButton.setText(context.getString(R.string.file_delete));
        this.okButton.setTextColor(context.getResources().getColor(R.color.dark_red));
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unchanged flags only close the dialog, and no shell command runs.
                if (Arrays.equals(currentBits, initialBits)) {
                    dismiss();
                } else {
                    // The confirmation is built on the stored context, not on this dialog, so it
                    // stays open after the dismiss call at the end of this handler.
                    Builder alertDialog = new Builder(context);
                    alertDialog.setTitle(R.string.file_permissions);
                    alertDialog.setMessage(R.string.alert_chmod_message);
                    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            // A false result shows the permission-denied toast; a true result only
                            // starts the check below.
                            boolean runChmod = ShellUtils.runChmodAsRoot(ViewHelper.encodeFlags(currentBits), file.path);
                            if (runChmod) {
                                String fileInfo = ShellUtils.listFileInfo(file.path);
                                // Success means the re-read mode string differs from originalMode.
                                // The same string, a null result or a null originalMode all show
                                // the modification-failed toast.
                                if (fileInfo != null && originalMode != null && !fileInfo.equals(originalMode)) {
                                    // On success the user must press OK on one more message before
                                    // dismiss is called again.
                                    Builder builder = new Builder(context);
                                    builder.setTitle(R.string.alert_chmod_complete_title);
                                    builder.setMessage(R.string.alert_chmod_complete_message);
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dismiss();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    Toast.makeText(context, R.string.file_permission_modification_failed, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, R.string.file_permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Cancel in the confirmation also calls dismiss on the permission
                            // dialog.
                            dismiss();
                        }
                    });
                    alertDialog.show();
                }
                // Runs right after show, so the permission dialog closes while the confirmation
                // appears; the listeners above still use this instance's currentBits, file and
                // context.
                dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        // setView has to come before super.onCreate, because AlertDialog builds its content from
        // the view it was given during onCreate.
        setView(this.contentView);
        super.onCreate(savedInstanceState);
    }
}
