/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the stand-in services are always
 * there, and the error dialog is a plain one that says what the code means.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message;
        switch (errorCode) {
        case ConnectionResult.SERVICE_MISSING:
            message = "Google Play services is missing.";
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            message = "Google Play services must be updated.";
            break;
        case ConnectionResult.SERVICE_DISABLED:
            message = "Google Play services is disabled.";
            break;
        default:
            message = "Google Play services error " + errorCode + ".";
        }
        return new AlertDialog.Builder(activity).setMessage(message).create();
    }
}
