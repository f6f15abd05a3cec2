/*
 * Lists the entries of a storage folder, starting at the external storage root, in a RecyclerView
 * with each entry's total size, and lets the user select entries and move or copy them to a folder
 * picked through the system document tree picker. The first listing runs through LoadData on a
 * background thread after the storage permission check. Later listings run through LoadFiles on
 * the main thread, followed by LoadDirectory to rebind the adapter. The selection, the move or
 * copy choice, the picked tree and the root path are kept in static fields. After a pick,
 * onActivityResult maps the tree URI to a filesystem path, checks free space against the selected
 * size and sets a flag, so that onPostResume can then show the Transfer dialog.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.MenuItemCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import move.files.to.sd.card.storage.analyse.ads.AllAdsKey;
import move.files.to.sd.card.storage.analyse.ads.InterstitialAds;

/**
 * Renames, search text changes and dialog dismissals all come back here and end in a reload or a
 * re-filter of the current listing.
 */
public class MoveToSDCardActivity extends AppCompatActivity implements DialogRename.OnCompleteListener, SearchView.OnQueryTextListener, android.content.DialogInterface.OnDismissListener {
    /**
     * Holds the absolute paths of the selected entries. While it is empty, the move and copy
     * buttons only show a toast.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Set to true by the copy button and to false by the move button. onDismiss reloads the
     * listing only when it is false.
     */
    public static boolean copy = false;
    /**
     * Entries of the current folder, sorted by name. Search builds filtered copies and leaves this
     * list whole.
     */
    public static ArrayList<directory> directoryArr = new ArrayList<>();
    /**
     * Destination tree chosen in the document picker, set in onActivityResult.
     */
    static DocumentFile docpicker;
    static String parentDirectory = "";
    static String renamedialog = "";
    /**
     * Starts as the external storage path. onActivityResult may reassign it to the picked volume's
     * root, which changes where LoadFiles and onBackPressed stop going up.
     */
    static String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
    final int ACTIVITY_CODE_REQUEST_PATH = 1230;
    /**
     * Tags the document tree picker launched by both the move and the copy buttons.
     */
    final int REQUEST_CODE = 1290;
    /**
     * Handed to Permission and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_STORAGE_PERMISSION = 239;
    String MOVE_TO_DESTINATION_DIRECTORY = "";
    LinearLayout lin_move, lin_copy;
    LinearLayout backbtn;
    Permission mPermission;
    CheckBox checkbox;
    /**
     * True only between onStart and onStop. onPostResume shows the transfer dialog only while it
     * is set.
     */
    boolean active = false;
    Long availableSpace = 0L;
    int counterI = 10;
    String currentDirectory = "";
    /**
     * fileCount and entrySize are scratch totals that totalSize adds into. They are reset before
     * each listed entry.
     */
    private int fileCount = 0;
    boolean isThisSDCard = false;
    private Long entrySize = 0L;
    LinearLayout cardview_back;
    /**
     * Sum of entrySize over the selected entries. It is shown in counter_text and compared against
     * free space in onActivityResult.
     */
    Long sizeSelectedFile = 0L;
    TextView counter_text;
    TextView currentpath;
    /**
     * Set in onActivityResult and consumed in onPostResume, so that the Transfer fragment is shown
     * only once the activity has resumed.
     */
    boolean transferDialog = false;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Filesystem path derived from the picked tree URI. It is used only to read free space.
     */
    String targetDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_to_s_d_card);
        // The interstitial is attempted only when AllAdsKey reports the device online.
        if (AllAdsKey.isOnline(MoveToSDCardActivity.this)) {
            InterstitialAds.ShowAd(this);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        counter_text = findViewById(R.id.counter);

        lin_move = findViewById(R.id.lin_move);
        lin_copy = findViewById(R.id.lin_copy);
        // Shows zero until the first load fills sizeSelectedFile.
        counter_text.setText(Formatter.formatShortFileSize(this, sizeSelectedFile));
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(MoveToSDCardActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        cardview_back = findViewById(R.id.lin_back);
        currentpath = findViewById(R.id.txt_current_path);
        backbtn = findViewById(R.id.lib_btn_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parentDirectory is empty until a folder below the root has been opened, so the
                // button does nothing before then.
                if (!parentDirectory.isEmpty()) {
                    try {
                        LoadFiles(parentDirectory, false);
                        LoadDirectory();

                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        });
        SharedPreferences preference = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        // These defaults are written only on first launch. They set the notification preference to
        // false, so the check below falls through on that first run.
        if (preference.getBoolean("isFistTime", true)) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("isFistTime", false);
            editor.putBoolean(getResources().getString(R.string.pref_notification), false);
            editor.putBoolean(getResources().getString(R.string.pref_dd), true);
            editor.apply();
        }

        lin_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the selection check, so it reflects the last button
                // pressed even when nothing was selected.
                copy = false;
                if (selectedPaths.size() == 0) {
                    Toast.makeText(MoveToSDCardActivity.this, "Please select file first.", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The picker result comes back to onActivityResult with REQUEST_CODE. Below
                    // Lollipop, pressing the button does nothing once a selection exists.
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            .putExtra("android.content.extra.SHOW_ADVANCED", true)
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), REQUEST_CODE);
                }
            }
        });

        lin_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                copy = true;
                if (selectedPaths.size() == 0) {
                    Toast.makeText(MoveToSDCardActivity.this, "Please select file first.", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                            .putExtra("android.content.extra.SHOW_ADVANCED", true)
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), REQUEST_CODE);
                }

            }
        });

        checkbox = findViewById(R.id.checkbox);
        // Checking reloads the folder with every entry selected, and unchecking reloads it with
        // none selected. LoadFiles then calls setChecked with the value already set, and an
        // unchanged value does not fire this listener again.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    LoadFiles(currentDirectory, true);
                    LoadDirectory();
                } else {
                    LoadFiles(currentDirectory, false);

                    LoadDirectory();
                }
            }
        });

        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // When Permission runs this Runnable, it waits 2.5 seconds on the main thread before
        // starting the first background listing.
        mPermission = new Permission(perms, new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new LoadData().execute();
                    }
                }, 2500);
            }


        }, REQUEST_STORAGE_PERMISSION);

        mPermission.check(this);

        // The default of true applies only if the key is absent. After the first-run block, the
        // key is false until something else changes it.
        if (preference.getBoolean(getResources().getString(R.string.pref_notification), true)) {
            try {
                notifications(getResources().getString(R.string.app_name), "Wanna transfer any files to sd card ?", R.drawable.logo, MoveToSDCardActivity.this, MoveToSDCardActivity.class);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialogInterface) {
        // A move takes files out of the folder, so the list is rebuilt. A copy leaves the source
        // folder as it was.
        if (!copy) {
            LoadFiles(currentDirectory, false);
            LoadDirectory();
        }
    }

    /*
     * Filters the listed files by the search query.
     */

    @Override
    public boolean onQueryTextChange(String s) {
        // The match is a case-insensitive substring test, so an empty query keeps every entry.
        // Since directoryArr is untouched, clearing the query restores the full list. Returning
        // false leaves the SearchView to its default handling.
        ArrayList<directory> temp_filenames = new ArrayList<>();
        for (int i = 0; i < directoryArr.size(); i++) {
            if (directoryArr.get(i).getFilename().toLowerCase().contains(s.toLowerCase())) {
                temp_filenames.add(directoryArr.get(i));
            }
        }

        RecyclerView.Adapter mAdapter = new MyAdapter(MoveToSDCardActivity.this, temp_filenames);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void renameFromDialog() {
        LoadFiles(currentDirectory, false);
        LoadDirectory();
    }

    /**
     * Shows a progress dialog on the main thread, lists rootDirectory off it, and then binds the
     * adapter and counter back on the main thread.
     */
    private class LoadData extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        private LoadData() {
            progressDialog = new ProgressDialog(MoveToSDCardActivity.this);
            progressDialog.setMessage("Please wait while your data is loading...");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // LoadFilesAsync does not touch the counter, so it is refreshed here on the main
            // thread.
            counter_text.setText(Formatter.formatShortFileSize(MoveToSDCardActivity.this, sizeSelectedFile));
            LoadDirectory();
            progressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public String doInBackground(String... strings) {
            // The first listing is always the root with nothing selected.
            LoadFilesAsync(rootDirectory, false);
            return null;
        }

    }


    /**
     * Runs on the calling thread and sums folder sizes recursively, so a large tree blocks it. The
     * method does not bind the adapter, so callers follow it with LoadDirectory.
     */
    public void LoadFiles(String root, boolean ischeckbox) {
        // Each load resets the selection. selectedPaths holds the absolute paths of the selected
        // entries and is rebuilt only through this method or via the adapter.
        selectedPaths.clear();
        sizeSelectedFile = 0L;
        checkbox.setChecked(ischeckbox);
        currentDirectory = root;
        currentpath.setText(root);
        // At or above the root, the back card is hidden. Otherwise the parent becomes the back
        // target, but only if it is still under the root. For example, current
        // "/storage/emulated/0/DCIM" under root "/storage/emulated/0" gives parentDirectory
        // "/storage/emulated/0".
        if (rootDirectory.length() >= currentDirectory.length()) {
            cardview_back.setVisibility(View.GONE);
        } else {

            if (new File(currentDirectory).getParent().startsWith(rootDirectory)) {
                parentDirectory = new File(currentDirectory).getParent();

                cardview_back.setVisibility(View.VISIBLE);
            }
        }
        directoryArr.clear();
        // listFiles returns null when the path is not a readable directory. The listing then stays
        // empty and the counter shows zero.
        if (new File(root).listFiles() != null) {
            for (File file : new File(root).listFiles()) {
                // Both are reset per entry so that the sizes and counts added by totalSize cover
                // this entry only. For a plain file, fileCount stays 0.
                entrySize = 0L;
                fileCount = 0;
                if (file.isDirectory())
                    entrySize = totalSize(file);
                else
                    entrySize = file.length();

                directoryArr.add(new directory(file.getAbsolutePath(), file.getName(), file.isDirectory(), entrySize, fileCount, ischeckbox));
                if (ischeckbox) {

                    selectedPaths.add(file.getAbsolutePath());
                    sizeSelectedFile += entrySize;
                }

            }

        }

        counter_text.setText(Formatter.formatShortFileSize(MoveToSDCardActivity.this, sizeSelectedFile));

        try {
            // String.compareTo orders by character code, so uppercase names come first. For
            // example, "Zeta" sorts before "alpha".
            Collections.sort(directoryArr, new Comparator<directory>() {
                public int compare(directory first, directory second) {
                    return first.getFilename().compareTo(second.getFilename());
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Does the same work as LoadFiles but is meant for LoadData's background thread. The counter
     * is left for onPostExecute to set.
     */
    public void LoadFilesAsync(final String root, final boolean ischeckbox) {
        selectedPaths.clear();
        sizeSelectedFile = 0L;
        currentDirectory = root;
        // This runs on the loader's background thread, and views may only be touched on the main
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                checkbox.setChecked(ischeckbox);
                currentpath.setText(root);
                if (rootDirectory.length() >= currentDirectory.length()) {
                    cardview_back.setVisibility(View.GONE);
                } else {

                    if (new File(currentDirectory).getParent().startsWith(rootDirectory)) {
                        parentDirectory = new File(currentDirectory).getParent();

                        cardview_back.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The list is rebuilt here on the calling thread while the view updates above are only
        // queued.
        directoryArr.clear();
        if (new File(root).listFiles() != null) {
            for (File file : new File(root).listFiles()) {
                entrySize = 0L;
                fileCount = 0;
                if (file.isDirectory())
                    entrySize = totalSize(file);
                else
                    entrySize = file.length();

                directoryArr.add(new directory(file.getAbsolutePath(), file.getName(), file.isDirectory(), entrySize, fileCount, ischeckbox));
                if (ischeckbox) {

                    selectedPaths.add(file.getAbsolutePath());
                    sizeSelectedFile += entrySize;
                }

            }

        }
        try {
            Collections.sort(directoryArr, new Comparator<directory>() {
                public int compare(directory first, directory second) {
                    return first.getFilename().compareTo(second.getFilename());
                }
            });
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // Adds the sizes of all files below root to entrySize and counts them in fileCount.
    private Long totalSize(File root) {
        try {
            if (root.listFiles() != null) {


                // Recursive calls ignore the return value, because the sum builds up in the
                // entrySize field. Directories themselves add nothing. For example, a folder
                // holding a.txt of 100 bytes and sub/b.txt of 50 bytes ends with entrySize 150 and
                // fileCount 2.
                for (File dir : root.listFiles()) {
                    if (dir.isFile()) {
                        entrySize += dir.length();
                        fileCount++;
                    } else if (dir.isDirectory()) {
                        totalSize(dir);
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Returns the running field, so a caller must zero entrySize and fileCount first to get
        // one folder's total.
        return entrySize;
    }

    /**
     * The adapter receives directoryArr itself, so it sees the same list that LoadFiles and
     * LoadFilesAsync clear and refill.
     */
    public void LoadDirectory() {
        RecyclerView.Adapter mAdapter = new MyAdapter(MoveToSDCardActivity.this, directoryArr);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a notification whose tap opens the given activity over its declared parent stack
     * through TaskStackBuilder.
     */
    public void notifications(String name, String msg, int drawable, Activity from, Class to) {

        NotificationCompat.Builder build_not = new NotificationCompat.Builder(from)
                .setSmallIcon(drawable)
                .setContentTitle(name)
                .setContentText(msg);


        Intent res_intent = new Intent(from, to);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(from);
        stackBuilder.addParentStack(to);

        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(res_intent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent res_pending =
                stackBuilder.getPendingIntent(8, PendingIntent.FLAG_UPDATE_CURRENT);
        build_not.setContentIntent(res_pending);
        NotificationManager notificationManager =
                (NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE);

        // mId allows you to update the notification later on.
        int mId = 8;
        // Both the PendingIntent request code and the notification id are 8. Each call therefore
        // replaces the previous notification rather than adding another.
        notificationManager.notify(mId, build_not.build());
    }

    @Override
    public void onBackPressed() {
        // Goes up one level while the parent is still under rootDirectory, and otherwise leaves
        // the activity. For example, with root "/storage/emulated/0", the parent
        // "/storage/emulated" fails the prefix test. At "/" the parent is null.
        String parent = new File(currentDirectory).getParent();
        if (parent != null && parent.startsWith(rootDirectory)) {
            LoadFiles(parent, false);
            LoadDirectory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (active) {

            // The flag is cleared before showing, so each pick opens the dialog only once.
            if (transferDialog) {
                transferDialog = false;
                transferDialog();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * If show throws, an empty commit allowing state loss is run and the dialog is shown again
     * under another tag. A second failure only shows a toast.
     */
    public void transferDialog(){
        FragmentManager fm = getSupportFragmentManager();
        Transfer transfer=new Transfer();
        try {
            transfer.show(fm, "Fragment_Transfer");
        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                transfer.show(fm, "fragment_info");
            }catch (Exception e2)
            {
                Toast.makeText(MoveToSDCardActivity.this, "Something going wrong. Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only the document picker result is handled. Other request codes fall through.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultData != null) {
                    Uri treeUri = resultData.getData();

                    docpicker = DocumentFile.fromTreeUri(MoveToSDCardActivity.this, treeUri);
                    try {
                        MoveToSDCardActivity.this.grantUriPermission(MoveToSDCardActivity.this.getPackageName(), treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            // Previously persisted grants whose tree has the same name as the new
                            // pick are released first, so the grant taken just below is not undone
                            // by this loop.
                            final List<UriPermission> persistedUriPermissions = MoveToSDCardActivity.this.getContentResolver().getPersistedUriPermissions();

                            for (UriPermission t : persistedUriPermissions) {
                                if (docpicker.getName().equals(DocumentFile.fromTreeUri(MoveToSDCardActivity.this, t.getUri()).getName())) {
                                    MoveToSDCardActivity.this.getContentResolver().releasePersistableUriPermission(t.getUri(), (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MoveToSDCardActivity.this.getContentResolver().takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    targetDir = "";

                    // The last path segment is the tree's document ID, a volume part and a path
                    // joined by a colon. For example, "primary:DCIM" gives res "DCIM" and
                    // targetDir root + "/DCIM". "primary:" splits to one part, since Java drops
                    // trailing empty strings, so targetDir is the root itself.
                    if (docpicker.getUri().getLastPathSegment() != null && !docpicker.getUri().getLastPathSegment().isEmpty()) {


                        if (docpicker.getUri().getLastPathSegment().startsWith("primary")) {
                            String res = "";
                            if ((docpicker.getUri().getLastPathSegment().split(":").length > 1)) {
                                res = docpicker.getUri().getLastPathSegment().split(":")[1];

                            }
                            rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

                            targetDir = rootDirectory + (res.isEmpty() ? res : (File.separator + res));

                            isThisSDCard = false;
                        } else {
                            String res = "";
                            if ((docpicker.getUri().getLastPathSegment().split(":").length > 1)) {
                                res = docpicker.getUri().getLastPathSegment().split(":")[1];

                            }
                            // For a non-primary volume, the part before the colon becomes a folder
                            // under /storage. For example, "ABCD-1234:Music" gives rootDirectory
                            // "/storage/ABCD-1234" and targetDir "/storage/ABCD-1234/Music".
                            rootDirectory = "/storage" + File.separator + (docpicker.getUri().getLastPathSegment().split(":").length > 1 ? docpicker.getUri().getLastPathSegment().split(":")[0] : docpicker.getUri().getLastPathSegment().replace(":", ""));

                            targetDir = rootDirectory + (res.isEmpty() ? res : (File.separator + res));


                            isThisSDCard = true;
                        }

                        if (!targetDir.isEmpty()) {
                            availableSpace = bytesAvailable(new File(targetDir));
                            // The test is strictly greater, so equal sizes count as too little.
                            // For example, 500 MB free with 500 MB selected shows the error
                            // dialog.
                            if (availableSpace > sizeSelectedFile) {
                               // The dialog itself is opened by onPostResume after this callback
                               // returns.
                               transferDialog=true;
                            } else {

                                AlertDialog.Builder error = new AlertDialog.Builder(this);
                                // Android N and later take the HTML mode flag. Older releases use
                                // the one-argument form, and both render the same message.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    error.setMessage(Html.fromHtml("Your " + (!isThisSDCard ? "<i>Storage</i>" : "<i>SDCard</i>") + " Have <b>" + Formatter.formatShortFileSize(this, availableSpace) + "</b> Available. but your files you want to move Have <b>" + Formatter.formatShortFileSize(this, sizeSelectedFile) + "</b> . reduce your file to be able to transfer.", Html.FROM_HTML_MODE_LEGACY)).setTitle("Not Enough Space!").
                                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false);
                                } else {
                                    error.setMessage(Html.fromHtml("Your " + (!isThisSDCard ? "<i>Storage</i>" : "<i>SDCard</i>") + " Have <b>" + Formatter.formatShortFileSize(this, availableSpace) + "</b> Available. but your files you want to move Have <b>" + Formatter.formatShortFileSize(this, sizeSelectedFile) + "</b> . reduce your file to be able to transfer.")).setTitle("Not Enough Space!").
                                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false);
                                }
                                error.create().show();

                            }

                        }

                    }
                } else {
                    // Reached when the picker returns no data, as when it is closed without a
                    // choice.
                    Toast.makeText(MoveToSDCardActivity.this, "You did not select your storage!", Toast.LENGTH_LONG).show();
                }
                break;


        }

    }


    /**
     * Free bytes equal block size times available blocks. The casts on older releases make the
     * product long before multiplying, since 4096 × 1,000,000 = 4,096,000,000 exceeds the int
     * maximum of 2,147,483,647.
     */
    public static Long bytesAvailable(File f) {
        try {
            StatFs stat = new StatFs(f.getPath());
            long bytesAvailable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
            }
            return bytesAvailable;
        } catch (Exception e) {
            // If StatFs throws, for example on a path that does not exist, 4000 bytes is reported,
            // so any selection of 4000 bytes or more then fails the space check.
            return 4000L;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {

                // On a grant, the activity finishes and restarts with its own intent, so onCreate
                // runs the permission check again with access in place. A denial is handed to
                // Permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    finish();
                    startActivity(getIntent());
                } else {
                    mPermission.notgrantedPermission(MoveToSDCardActivity.this);

                }
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_searcher, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Routes search text to this activity, where onQueryTextChange filters as the user types.
        // Submit returns false and adds nothing.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(MoveToSDCardActivity.this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }
}
