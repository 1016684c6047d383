/*
 * Reads the installed version code and sets it as the Remote Config default for
 * latest_version_code, then fetches and activates the published values. When the active code is
 * higher than the installed one, it shows a dialog whose positive button opens the app's store
 * page. The completion listener sets MyApplication.versionchecked whether the fetch succeeded or
 * failed. The comparison runs only after activation, so it reads a fetched value when one exists
 * and otherwise the default.
 */
package app.com.firebase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.com.telugucalender.MyApplication;
import app.com.telugucalender.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Compares the installed version code with the latest one published through Remote Config and
 * offers the update when a newer one is out.
 */
public class FbRemoteConfig {
    /**
     * Key under which both the default and the published version code are read; the tests publish
     * values under this same key.
     */
    public static final String LATEST_VERSION_CODE = "latest_version_code";

    public static void firebaseVersionCheck(final Activity activity) {
        final long installedVersion;
        try {
            // versionCode is an int widened to long; if the lookup fails, the method returns with
            // no check made and versionchecked left as it was.
            installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Until the server publishes a version, the installed one stands and nothing is offered.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(LATEST_VERSION_CODE, installedVersion);
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // Set inside the listener, so the flag turns true only once the fetch task
                // completes, successfully or not.
                MyApplication.versionchecked = true;
                // Strictly greater: a published code equal to the installed one offers nothing;
                // for example, installed 1 and published "2" gives 2 > 1, so the dialog shows.
                if (remoteConfig.getLong(LATEST_VERSION_CODE) > installedVersion) {
                    showUpdateDialog(activity);
                }
            }
        });
    }

    /**
     * The 'later' button gets a null listener, so it only dismisses the dialog.
     */
    private static void showUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
