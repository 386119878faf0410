/*
 * Reads a string meta-data value declared in the manifest, either for the whole application or for
 * one activity. Both methods log the call and return null when an argument is null or the key is
 * empty. Any lookup failure is logged and also gives a null result.
 */
package com.jd.thirdpart.im.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class ManifestUtil {
    private static final String TAG = ManifestUtil.class.getSimpleName();

    public static String applicationGetMetaData(Application application, String mateKey){
        Log.e(TAG, "activityGetMetaData(activity:" + application + ", mateKey:" + mateKey +") ");
        String mataDataString = null;
        try {
            if (application != null && !TextUtils.isEmpty(mateKey)) {
                ApplicationInfo actInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // If the application declares no meta-data, metaData is null and this call throws;
                // the catch below turns that into a null result.
                mataDataString = actInfo.metaData.getString(mateKey);
            }else{
                Log.e(TAG, "application or matekey is null!!! ");
            }
        } catch (Exception e) {
            Log.e(TAG, "applicationGetMetaData: " + e);
        }
        return mataDataString;
    }


    public static String activityGetMetaData(Activity activity, String mateKey){
        Log.e(TAG, "activityGetMetaData(activity:" + activity + ", mateKey:" + mateKey +") ");
        String mataDataString = null;
        try {
            if (activity != null && !TextUtils.isEmpty(mateKey)) {
                // The activity's own component name selects its manifest entry, so only meta-data
                // set on that activity is read, not application-level values.
                ActivityInfo actInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                mataDataString = actInfo.metaData.getString(mateKey);
            }else{
                Log.e(TAG, "activity or matekey is null!!! ");
            }
        } catch (Exception e) {
            Log.e(TAG, "activityGetMetaData: " + e);
        }
        return mataDataString;
    }
}
