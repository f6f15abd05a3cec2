/*
 * Runs a callback once a set of runtime permissions is held, asking only for the missing ones.
 * check runs the callback at once when everything is granted or the device is below API 23;
 * otherwise it requests the missing permissions with the stored request code and does not run the
 * callback. grantedPermission runs the same callback, and notgrantedPermission only shows a toast.
 */
package move.files.to.sd.card.storage.analyse;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public class Permission {
    /**
     * Empty until the constructor replaces it.
     */
    String[] hasThisPermission=new String[]{};
    int requestCode;
    Runnable func;
    public Permission(String[] hasThisPermission, Runnable func, int requestCode){
        this.hasThisPermission=hasThisPermission;
        this.func=func;
        this.requestCode= requestCode;
    }

    public void check(Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Grown one slot per missing permission, so three requested with two missing ends with
            // length two.
            String[] notGranted=new String[]{};
            for(String permission: hasThisPermission){
                boolean isPermissionGranted=ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    notGranted=Arrays.copyOf(notGranted, notGranted.length+1);
                    notGranted[notGranted.length-1]=permission;
                }

            }
            // The result arrives later in the activity's permission callback under requestCode,
            // not here.
            if(notGranted.length>0)
            ActivityCompat.requestPermissions(activity, notGranted, requestCode);
            else this.func.run();
        }else{
            // Below API 23 permissions are granted at install, so the callback runs directly.
            this.func.run();
        }
    }
    public void grantedPermission(Activity activity){
        // Null-checked here, unlike check, which calls func directly.
        if(this.func!=null) this.func.run();
    }
    public void notgrantedPermission(Activity activity){
        Toast.makeText(activity, activity.getResources().getString(R.string.toast), Toast.LENGTH_LONG).show();
    }
}
