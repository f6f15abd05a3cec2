/*
 * Runs a copy or move of the selected items into a document tree and reports progress in the
 * dialog. onViewCreated starts a TransferTask on API 21 and up. The task's doInBackground walks
 * MoveToSDCardActivity.selectedPaths in order and hands each item to TransferFile, which recurses
 * through folders and streams files in 16 KB chunks. Progress travels as string arrays through
 * publishProgress to onProgressUpdate on the main thread, and onPostExecute then swaps to the done
 * panel. The breakout flag, set by onDismiss, is the one stop signal; it is checked between items,
 * between folder children and after each chunk.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dialog that copies every path in MoveToSDCardActivity.selectedPaths into the
 * MoveToSDCardActivity.docpicker tree on a background task. It shows the transfer panel while
 * running and the done panel when finished.
 */
public class Transfer extends DialogFragment {

    TextView files, percentage2, txt_folder;
    ProgressBar progress2;
    RelativeLayout rl_done,rl_trans;
    /**
     * Set by TransferFile just before each file's copy, so it holds only the last file handled;
     * fileCreated is its destination document.
     */
    File fileToTransfer;
    /**
     * Written on the main thread in onDismiss and read by the background task. Once true it never
     * goes back to false, so a new task on this instance would stop at its first item.
     */
    boolean breakout = false;
    DocumentFile fileCreated;
    AsyncTask mTask;
    /**
     * Count of top-level items already handled, whether or not their copy succeeded;
     * onProgressUpdate shows it as done/total.
     */
    int inprogress = 0;

    public Transfer() {
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_transfer, container);

        files = view.findViewById(R.id.files);
        txt_folder = view.findViewById(R.id.txt_folder);
        percentage2 = view.findViewById(R.id.percentage2);


        rl_done = view.findViewById(R.id.rl_done);
        rl_trans = view.findViewById(R.id.rl_trans);
        progress2 = view.findViewById(R.id.progress2);

        // Start on the transfer panel with an empty bar; percentages run from 0 to 100 to match
        // setMax.
        rl_trans.setVisibility(View.VISIBLE);
        rl_done.setVisibility(View.GONE);
        progress2.setProgress(0);
        progress2.setMax(100);


        // Dismissing here also runs onDismiss and sets breakout, but the task has already finished
        // by the time this panel shows.
        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });


        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The task starts only on API 21 and up; below that the dialog stays on the transfer
        // panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        mTask = new TransferTask().execute();
                    } catch (Exception ex) {
                        mTask = new TransferTask().execute();
                    }
                }
            });

        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, so it is
        // done here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.getMessage();
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // This full-width layout is replaced by the fixed size set in onResume, which runs
                // after onStart.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissed dialog stops its transfer.
        breakout = true;
        // Passes the dismissal on to the host activity when it implements the listener.
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }


    }

    /**
     * Content URIs ask the ContentResolver; any other scheme maps the lowercased extension, so
     * Photo.JPG gives image/jpeg. An unknown extension yields null.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getActivity().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        getDialog().setCanceledOnTouchOutside(false);
        // Converts 330 by 320 dp to pixels with rounding; at density 2.0, 330*2+0.5 = 660.5
        // truncates to 660, and 320 gives 640.
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        int pixels = (int) (330 * scale + 0.5f);
        int pixels2 = (int) ((320 * scale) + 0.5f);
        window.setLayout(pixels, pixels2);


        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * doInBackground runs off the main thread, while onProgressUpdate and onPostExecute run on it
     * and are the only places that touch views.
     */
    private class TransferTask extends AsyncTask<String, String, String> {
        @Override
        public void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Runs after a full pass and also after breakout cuts the pass short, so the done
            // panel does not mean every item was copied.
            rl_trans.setVisibility(View.GONE);
            rl_done.setVisibility(View.VISIBLE);


        }


        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // A non-empty values[0] marks a new top-level item and refreshes the count, values[2]
            // is the current file's percent and values[3] is its name. The item-level call sends
            // two values, so only the count changes; the chunk-level call sends four, with the
            // first two empty.
            if (values.length > 0) {

                if (!values[0].isEmpty()) {
                    // The third of ten items is published while inprogress is 2, so this reads
                    // 2/10 unless the worker has already moved on.
                    txt_folder.setText(inprogress+"/"+ MoveToSDCardActivity.selectedPaths.size());
                }

                if (values.length > 1) {
                    if (!values[1].isEmpty()) {
                    }
                }
            }


            if (values.length > 2) {


                if (!values[2].isEmpty()) {
                    // The worker sends a whole-number percent here; a 40000-byte file after its
                    // first 16384-byte chunk sends 40.
                    progress2.setProgress(Integer.valueOf(values[2]));
                    percentage2.setText(values[2] + "%");
                }


                if (values.length > 3) {
                    if (!values[3].isEmpty()) {
                        files.setText(values[3]);
                    }
                }
            }

        }


        @Override
        public String doInBackground(String... voids) {

            // Items are handled one at a time in list order; when docpicker is null nothing is
            // copied, but each item still advances inprogress.
            for (String directory : MoveToSDCardActivity.selectedPaths) {
                if (breakout) {
                    break;
                }
                File fileOrDirectory = new File(directory);
                Log.e("PERRR",""+MoveToSDCardActivity.selectedPaths.size());
                // The overall percent is taken before the item is copied, so the first of four
                // items sends 0 and the last sends 75. The display uses this slot only as a
                // non-empty trigger.
                publishProgress(String.valueOf((int)((double)inprogress/(double)MoveToSDCardActivity.selectedPaths.size() * 100)),
                        fileOrDirectory.getName());
                if (MoveToSDCardActivity.docpicker != null) {
                    // A failure inside one item is printed and the loop goes on to the next item,
                    // keeping whatever that item had already transferred.
                    try {
                        TransferFile(fileOrDirectory, MoveToSDCardActivity.docpicker);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                inprogress ++;

            }

            return null;
        }

        public void TransferFile(File src, final DocumentFile destDir) throws Throwable {
            File[] files = null;


            String s = destDir.getUri().getLastPathSegment();

            // A source item can match the destination folder only when the tree is on primary
            // storage. A last segment such as primary:Backup gives Backup after the colon. If
            // rootDirectory were /storage/emulated/0, the source /storage/emulated/0/Backup would
            // leave /Backup after it and match /backup case-insensitively.
            if (s.startsWith("primary")) {


                String removedRoot = "";
                if ((destDir.getUri().getLastPathSegment().split(":").length) > 1) {
                    removedRoot = destDir.getUri().getLastPathSegment().split(":")[1];
                }
                String path = src.getAbsolutePath();

                // Skip the item that is itself the destination folder
                if ((path.split(MoveToSDCardActivity.rootDirectory).length > 1) && (path.split(MoveToSDCardActivity.rootDirectory)[1]).toLowerCase().equals((File.separator + removedRoot).toLowerCase())) {
                    return;
                }

            }

            DocumentFile destDirTmp = destDir;
            if (src.isDirectory()) {

                // When a folder with the same name already exists at the destination, the children
                // are merged into it instead of a new folder.
                DocumentFile existing = destDir.findFile(src.getName());

                if (existing == null || !existing.exists()) {
                    DocumentFile createdDir = destDir.createDirectory(src.getName());

                    // listFiles returns null for a folder that cannot be read, and then none of
                    // its children are copied.
                    if (src.listFiles() != null) {
                        files = src.listFiles();
                        for (File file : files) {
                            if (breakout) {
                                break;
                            }
                            destDirTmp = createdDir;


                            TransferFile(file, destDirTmp);

                        }
                        files = null;
                    }
                }else{
                    if (src.listFiles() != null)
                    {
                        files = src.listFiles();
                        for (File file : files) {
                            if (breakout) {
                                break;
                            }
                            destDirTmp = existing;


                            TransferFile(file, destDirTmp);

                        }
                        files = null;
                    }
                }
                // In move mode the emptied source folder goes too; a folder that still holds
                // something is not deleted.
                if (!MoveToSDCardActivity.copy) src.delete();

            } else {

                if (!breakout) {

                    // A new document is created for each file even if one with that name exists,
                    // and the provider handles the name clash.
                    fileCreated = destDir.createFile(getMimeType(Uri.fromFile(src)), src.getName());
                    fileToTransfer = src;
                    FileInputStream inStream = null;
                    try {
                        inStream = new FileInputStream(fileToTransfer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (fileCreated != null) fileCreated.delete();
                        return;
                    }
                    OutputStream outStream = null;
                    try {
                        outStream = getActivity().getContentResolver().openOutputStream(fileCreated.getUri());

                        // Copies in 16384-byte chunks and sends a percent after each one; a
                        // zero-length file reads -1 at once, so the loop never divides by its size
                        // of 0.
                        byte[] buffer = new byte[16384];
                        int bytesRead;
                        double fileCopied = 0.0;

                        Long filesize = fileToTransfer.length();
                        while ((bytesRead = inStream.read(buffer)) != -1) {
                            outStream.write(buffer, 0, bytesRead);
                            fileCopied += bytesRead;
                            // The stop flag is checked after each chunk is written, so a stop
                            // leaves only the partial document, which is deleted here.
                            if (breakout) {

                                fileCreated.delete();

                                break;
                            }
                            publishProgress("", "", String.valueOf((int) (fileCopied / (double) (filesize) * 100)), src.getName());

                        }
                        // In move mode the source is deleted after the loop, unless an IOException
                        // skips past this line or the transfer was stopped.
                        if (!MoveToSDCardActivity.copy && !breakout){
                            fileToTransfer.delete();
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed whatever happened; inStream is non-null here
                        // because a failed open returned earlier.
                        try {
                            inStream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        try {
                            if (outStream != null) {
                                outStream.close();
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }


            }
        }
    }
}
