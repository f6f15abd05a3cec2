/*
 * Dialog fragment that renames one file or directory and keeps it in its parent directory.
 * newInstance puts the path into the arguments, onAttach requires the host activity to implement
 * OnCompleteListener, and onCreateDialog builds the dialog, prefills the current name and wires
 * the rename and close buttons. After a successful rename the host is notified, and the parent
 * directory is written to MoveToSDCardActivity.renamedialog.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;

import move.files.to.sd.card.storage.analyse.ads.AllAdsKey;
import move.files.to.sd.card.storage.analyse.ads.SmallNativeBanner;

public class DialogRename extends DialogFragment {

    String filepath = "";
    String path = "";
    private Dialog dialog;
    String title = "";
    /**
     * Set in onAttach from the host activity and called after a successful rename.
     */
    public OnCompleteListener mListener;
    FrameLayout BannerContainer;
    ImageView banner;

    interface OnCompleteListener {
         void renameFromDialog();

    }


    /**
     * The path travels in the arguments bundle and is read back in onCreateDialog; for example
     * newInstance("/sdcard/a.txt") later gives filepath "/sdcard/a.txt".
     */
    public static DialogRename newInstance(String filePath) {
        DialogRename f = new DialogRename();
        Bundle args = new Bundle();
        args.putString("filepath", filePath);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that lacks the interface makes the cast fail, and the rethrown exception names
        // the activity; a context that isn't an Activity leaves mListener null.
        if (context instanceof Activity) {

            Activity a = (Activity) context;
            try {
                mListener = (OnCompleteListener) a;
            } catch (final ClassCastException e) {
                throw new ClassCastException(a.toString() + " must implement OnCompleteListener");
            } catch
            (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps don't close it; it closes through the close button, a
        // successful rename, or an exception during renaming.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rename);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (AllAdsKey.isOnline(getActivity())) {
            BannerContainer =  dialog.findViewById(R.id.MainContainer);
            banner = dialog.findViewById(R.id.img_square);
            new SmallNativeBanner(getActivity(), BannerContainer, banner);
        }


        final EditText edt_rename = dialog.findViewById(R.id.edt_rename);
        LinearLayout lin_rename = dialog.findViewById(R.id.lin_rename);
        LinearLayout lin_close = dialog.findViewById(R.id.lin_close);


        filepath = getArguments().getString("filepath");

        // For an existing file or directory, path becomes its parent and the field starts with its
        // current name: "/sdcard/Music/song.mp3" gives path "/sdcard/Music" and text "song.mp3".
        // For anything else, path stays empty and the field is not prefilled.
        if (filepath != null && new File(filepath).isFile()) {
            title = "Change File Name :";
            path = new File(filepath).getParent();
            edt_rename.setText(new File(filepath).getName());
        } else if (filepath != null && new File(filepath).isDirectory()) {
            title = "Change Directory Name :";
            path = new File(filepath).getParent();
            edt_rename.setText(new File(filepath).getName());

        }

        lin_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removing spaces rejects names like "   "; only spaces are removed, so a name
                    // made of other whitespace passes this check.
                    if (edt_rename.getText().toString().isEmpty() || edt_rename.getText().toString().replace(" ", "").isEmpty()) {
                        Toast.makeText(getActivity(), "Please Insert Name ", Toast.LENGTH_LONG).show();
                    } else {
                        File oldfilepath = new File(filepath);
                        // Line breaks in the typed name are cleaned, so "a\nb.txt" becomes "a
                        // b.txt" and carriage returns are dropped; the new name is placed in the
                        // same parent directory.
                        File newfilepath = new File(path, edt_rename.getText().toString().replace("\n", " ").replace("\r", ""));
                        // The parent directory is stored before the rename is tried, so it is set
                        // whether or not the rename succeeds.
                        MoveToSDCardActivity.renamedialog  = path ;
                        // When renameTo returns false, the dialog stays open and the problem
                        // message is shown.
                        if (oldfilepath.renameTo(newfilepath)) {

                            mListener.renameFromDialog();
                            Toast.makeText(getActivity(), "Renamed Successfully", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Problem while Renaming. Please Try Again!", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    // Any exception shows the same message as a failed rename, but unlike that
                    // case it also closes the dialog.
                    Toast.makeText(getActivity(), "Problem while Renaming. Please Try Again!", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });

        lin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
