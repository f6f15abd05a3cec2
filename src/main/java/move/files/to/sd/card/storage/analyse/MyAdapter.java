/*
 * Shows the entries of one directory as cards with a name, a size, a file count for folders and an
 * icon, and lets the user select, open, rename or delete them. A tap on a folder card hands its
 * path to the activity's LoadFiles and then LoadDirectory. A tap on a file card, or its checkbox,
 * toggles selection. A long press opens a popup menu whose delete action removes the entry from
 * disk, from the selection and from the list. The path list, size total, counter text and activity
 * checkbox live on MoveToSDCardActivity and are changed directly from here.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds the list of directory entries to cards. Selection state is kept in three places: each
 * entry's checked flag, the shared MoveToSDCardActivity.selectedPaths path list and the activity's
 * sizeSelectedFile total. Each toggle below updates all three together. The activity passed in
 * must be a MoveToSDCardActivity, because the handlers cast to it.
 */
class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * Backing list, indexed by adapter position; the constructor keeps the caller's list itself,
     * so removals done on delete are visible to whoever passed it in.
     */
    public ArrayList<directory> dirData;
    /**
     * Default text colours of the inflated layout, used to restore unselected entries that are not
     * hidden; every new ViewHolder overwrites both fields.
     */
    public ColorStateList originColorTitle;
    public ColorStateList originColorSizable;
    public Activity activity;

    /**
     * No copy is taken of dirData, and the activity must stay a MoveToSDCardActivity for the casts
     * in the handlers.
     */
    MyAdapter(Activity activity,ArrayList<directory> dirData) {
        this.dirData = dirData;
        this.activity= activity;
    }


    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; attaching here would add
        // it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyAdapter.ViewHolder holder, int position) {
        // The entry is captured as final so the listener below keeps pointing at this entry, not
        // at whatever the holder shows later.
        final directory dirInfo = dirData.get(position);
        // A recycled holder still carries the previous entry's listener; clearing it first stops
        // the setChecked below from changing that entry's flag, the path list and the size total.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.getname.setText(dirInfo.getFilename());
        holder.size.setText(Formatter.formatShortFileSize(activity,dirInfo.getTotalSize()));
        // Only folders get a count. The word is plural only above one, so 0 gives "0 file", 1
        // gives "1 file" and 5 gives "5 files".
        holder.file.setText(dirInfo.isDirectory() ? (dirInfo.getHowManyFiles())+
                (dirInfo.getHowManyFiles()>1 ? " "+activity.getResources().getString(R.string.files):" "+activity.getResources().getString(R.string.file)):"");
        // hidden entries (name starting with a dot) are shown in yellow
        if(dirInfo.getFilename().toLowerCase().indexOf(".")==0){
            holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
            holder.size.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
        }
        // Every branch sets both colours because holders are reused; without the else branches a
        // recycled row would keep the red or yellow of its previous entry. Red for checked wins
        // over yellow.
        if(dirInfo.isChecked()){
            holder.getname.setTextColor(Color.RED);
            holder.size.setTextColor(Color.RED);
        }else{
            if(dirInfo.getFilename().indexOf(".")==0){
                holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                holder.size.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
            }else{
                holder.getname.setTextColor(originColorTitle);
                holder.size.setTextColor(originColorSizable);
            }
        }
        if(!dirInfo.isDirectory()) holder.imagedir.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.files_00)); else holder.imagedir.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.folder_00));
        // Set before the listener is attached, so binding never counts as a user toggle.
        holder.checkbox.setChecked(dirInfo.isChecked());
        // Fires for user taps on the checkbox and also for the setChecked calls in onClick, so the
        // size total is changed only here.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dirInfo.setChecked(b);
                if(b){
                    holder.getname.setTextColor(Color.RED);
                    holder.size.setTextColor(Color.RED);
                    // The contains guard keeps each path in the list at most once, even when
                    // onClick adds it too.
                    if(!MoveToSDCardActivity.selectedPaths.contains(dirInfo.getPath())) MoveToSDCardActivity.selectedPaths.add(dirInfo.getPath());
                    // Adds the entry's full size, so checking a 2 MB folder on top of a 1 MB
                    // selection gives a 3 MB total.
                    MoveToSDCardActivity mactivity= (MoveToSDCardActivity)activity; mactivity.sizeSelectedFile+=dirInfo.getTotalSize();
                    mactivity.counter_text.setText(Formatter.formatShortFileSize(activity,mactivity.sizeSelectedFile));
                }else {
                    if (dirInfo.getFilename().indexOf(".") == 0) {
                        holder.getname.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                        holder.size.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                    } else {
                        holder.getname.setTextColor(originColorTitle);
                        holder.size.setTextColor(originColorSizable);
                    }
                    // remove is only attempted when the path is present.
                    if(MoveToSDCardActivity.selectedPaths.contains(dirInfo.getPath())) MoveToSDCardActivity.selectedPaths.remove(dirInfo.getPath());
                    // Subtracts unconditionally; the total stays right only as long as checks and
                    // unchecks of an entry alternate, which the checkbox state enforces.
                    MoveToSDCardActivity mactivity= (MoveToSDCardActivity)activity; mactivity.sizeSelectedFile-=dirInfo.getTotalSize();
                    mactivity.counter_text.setText(Formatter.formatShortFileSize(activity,mactivity.sizeSelectedFile));
                    // Once the last path leaves the list, the activity's own checkbox is cleared
                    // as well.
                    if(MoveToSDCardActivity.selectedPaths.size()==0)((MoveToSDCardActivity)activity).checkbox.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dirData.size();
    }

    /**
     * Handles taps and long presses on the whole card; the checkbox has its own listener set at
     * bind time.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView getname, size, file;
        private CardView card_view;
        public CheckBox checkbox;
        public ImageView imagedir;

        ViewHolder(View itemView){
            super(itemView);
            getname = itemView.findViewById(R.id.getname);
            size = itemView.findViewById(R.id.size);
            file = itemView.findViewById(R.id.file);
            card_view = itemView.findViewById(R.id.card_view);
            checkbox = itemView.findViewById(R.id.checkbox);
            imagedir = itemView.findViewById(R.id.imagedir);

            // Read right after inflation, before any colour is applied, so the values are the
            // layout defaults.
            originColorTitle = getname.getTextColors();
            originColorSizable = size.getTextColors();

            card_view.setOnClickListener(this);
            card_view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the current position, which can differ from the bind
            // position after deletions.
            final directory entry = dirData.get(getAdapterPosition());
            switch (view.getId()){
                case R.id.card_view:
                    // Directory flag comes from the entry, while the file branch checks the disk
                    // again with File.isFile.
                    if(entry.isDirectory()){
                        ((MoveToSDCardActivity)activity).LoadFiles(entry.getPath(),false);
                        ((MoveToSDCardActivity)activity).LoadDirectory();
                    }else if(new File(entry.getPath()).isFile()){
                        // The clicked view is the card, so these lookups find the same child views
                        // the holder already holds.
                        TextView gname = view.findViewById(R.id.getname);
                        TextView size = view.findViewById(R.id.size);
                        CheckBox checkbox= view.findViewById(R.id.checkbox);
                        // setChecked below fires the bind-time listener, which also updates the
                        // colour and list; the repeated updates here are harmless because of the
                        // contains guards.
                        if(entry.isChecked()){
                            entry.setChecked(false);
                            checkbox.setChecked(entry.isChecked());

                            if (entry.getFilename().indexOf(".") == 0) {
                                gname.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                                size.setTextColor(ContextCompat.getColor(activity,R.color.yellow));
                            } else {
                                gname.setTextColor(originColorTitle);
                                size.setTextColor(originColorSizable);
                            }

                            if(MoveToSDCardActivity.selectedPaths.contains(entry.getPath())) MoveToSDCardActivity.selectedPaths.remove(entry.getPath());
                            MoveToSDCardActivity mactivity= (MoveToSDCardActivity)activity; // the size was taken off by the checkbox listener that setChecked fired
                            mactivity.counter_text.setText(Formatter.formatShortFileSize(activity,mactivity.sizeSelectedFile));
                            if(MoveToSDCardActivity.selectedPaths.size()==0)((MoveToSDCardActivity)activity).checkbox.setChecked(false);
                        }else {
                            entry.setChecked(true);
                            checkbox.setChecked(entry.isChecked());

                            gname.setTextColor(Color.RED);
                            size.setTextColor(Color.RED);
                            if(!MoveToSDCardActivity.selectedPaths.contains(entry.getPath())) MoveToSDCardActivity.selectedPaths.add(entry.getPath());
                            MoveToSDCardActivity mactivity= (MoveToSDCardActivity)activity; // the size was added by the checkbox listener that setChecked fired
                            mactivity.counter_text.setText(Formatter.formatShortFileSize(activity,mactivity.sizeSelectedFile));
                        }
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            final directory entry = dirData.get(getAdapterPosition());
            switch (view.getId()){
                case R.id.card_view:
                    // Anchored to the card so the menu opens beside the pressed row.
                    PopupMenu pmenu = new PopupMenu(activity,card_view);
                    pmenu.getMenuInflater().inflate(R.menu.popup_menu, pmenu.getMenu());
                    // Rename is hidden for anything that is a directory on disk at the time of the
                    // press.
                    if (new File(entry.getPath()).isDirectory())  pmenu.getMenu().findItem(R.id.menu_rename).setVisible(false);

                    pmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_rename) {
                                // Rename opens a dialog fragment for the path;
                                // setCancelable(false) means only its own controls close it.
                                if(new File(entry.getPath()).isFile()){
                                    FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                                    DialogRename alertDialog = DialogRename.newInstance(entry.getPath());
                                    alertDialog.setCancelable(false);
                                    alertDialog.show(fm, "fragment_alert");
                                }
                                // Returning true marks the menu click as handled.
                                return true;
                            } else if (item.getItemId() == R.id.menu_delete) {
                                // Nothing happens if the path no longer exists on disk.
                                if(new File(entry.getPath()).exists()){
                                    // ask for confirmation unless the user disabled it
                                    if(activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname),Context.MODE_PRIVATE).getBoolean(activity.getResources().getString(R.string.pref_dd),true)){
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                        Spanned message=null;
                                        // API 24 and later take the mode flag; older versions use
                                        // the single-argument call. Both build the same HTML: the
                                        // type word, the name in bold, the size in bold and, for
                                        // folders, the file count.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            message = Html.fromHtml(activity.getResources().getString(R.string.dialog_dc_1) +
                                                    (entry.isDirectory() ? " " + activity.getResources().getString(R.string.image_dirfile) : " " + activity.getResources().getString(R.string.file)) + " " +
                                                    activity.getResources().getString(R.string.dialog_dc_2) + " : <b>" + new File(entry.getPath()).getName() + "</b> " +
                                                    activity.getResources().getString(R.string.dialog_dc_3) + " : <b>" + Formatter.formatShortFileSize(activity,entry.getTotalSize())+ (entry.isDirectory() ? "</b> " + activity.getResources().getString(R.string.dialog_dc_4) + " <b>" + String.valueOf(entry.getHowManyFiles()) + " " + activity.getResources().getString(R.string.files)+"</b>": "</b>"), Html.FROM_HTML_MODE_LEGACY);
                                        else
                                            message = Html.fromHtml(activity.getResources().getString(R.string.dialog_dc_1) +
                                                    (entry.isDirectory() ? " " + activity.getResources().getString(R.string.image_dirfile) : " " + activity.getResources().getString(R.string.file)) + " " +
                                                    activity.getResources().getString(R.string.dialog_dc_2) + " : <b>" + new File(entry.getPath()).getName() + "</b> " +
                                                    activity.getResources().getString(R.string.dialog_dc_3) + " : <b>" + Formatter.formatShortFileSize(activity,entry.getTotalSize())+ (entry.isDirectory() ? "</b> " + activity.getResources().getString(R.string.dialog_dc_4) + " <b>" + String.valueOf(entry.getHowManyFiles()) + " " + activity.getResources().getString(R.string.files)+"</b>": "</b>"));
                                        // The positive button deletes; the negative one only
                                        // dismisses.
                                        dialogBuilder.setMessage(message).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    try {
                                                        // Deleting comes first; the selection is then shrunk
                                                        // by the entry's size only if its path was selected,
                                                        // keeping the total in step with the list.
                                                        deleteRecursive(new File(entry.getPath()));
                                                        if(MoveToSDCardActivity.selectedPaths.contains(entry.getPath())){
                                                            MoveToSDCardActivity.selectedPaths.remove(entry.getPath());
                                                            MoveToSDCardActivity mactivity = (MoveToSDCardActivity) activity;
                                                            mactivity.sizeSelectedFile -= entry.getTotalSize();
                                                            mactivity.counter_text.setText(Formatter.formatShortFileSize(activity, mactivity.sizeSelectedFile));
                                                        }
                                                        // Position is read when the button is pressed, since
                                                        // earlier removals may have shifted this row.
                                                        int position = getAdapterPosition();
                                                        dirData.remove(position);
                                                        notifyItemRemoved(position);
                                                        // Rebinds the rows after the removed one so their
                                                        // positions are refreshed.
                                                        notifyItemRangeChanged(position,dirData.size());
                                                    } catch (Exception e) {
                                                        e.getStackTrace();
                                                    }
                                                }
                                            }).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });

                                        AlertDialog alert = dialogBuilder.create();
                                        alert.show();

                                    }else{
                                        // With confirmation turned off, the same delete steps run
                                        // at once.
                                        try {
                                            deleteRecursive(new File(entry.getPath()));
                                            if(MoveToSDCardActivity.selectedPaths.contains(entry.getPath())){
                                                MoveToSDCardActivity.selectedPaths.remove(entry.getPath());
                                                MoveToSDCardActivity mactivity = (MoveToSDCardActivity) activity;
                                                mactivity.sizeSelectedFile -= entry.getTotalSize();
                                                mactivity.counter_text.setText(Formatter.formatShortFileSize(activity, mactivity.sizeSelectedFile));
                                            }
                                            int position = getAdapterPosition();
                                            dirData.remove(position);
                                            notifyItemRemoved(position);
                                            notifyItemRangeChanged(position,dirData.size());
                                        } catch (Exception e) {
                                            e.getStackTrace();
                                        }
                                    }
                                }
                                return true;
                            }
                            // Any other menu item is also reported as handled.
                            return true;
                        }
                    });

                    pmenu.show();
                    break;
            }
            // Returning true consumes the long press so it is not also treated as a click.
            return true;
        }
    }

    /**
     * Depth first: children are removed before their parent, since File.delete fails on a
     * directory that still has entries. If listFiles returns null, children are skipped and the
     * parent's delete usually fails.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory() &&fileOrDirectory.listFiles()!=null)
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }

        // One toast per file or folder visited, so a folder holding two files shows three toasts.
        if (fileOrDirectory.delete()) Toast.makeText(activity, "Deleted Successful", Toast.LENGTH_LONG).show(); else Toast.makeText(activity, "Unsuccessful", Toast.LENGTH_LONG).show();
    }
}
