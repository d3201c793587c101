/*
 * Wraps a Context to show short or long toasts and to report whether an active network connection
 * exists.
 */
package com.elviren.learnturkish;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

class ZipBaseClass {

    private final Context context;

    ZipBaseClass(Context con){
        context = con;
    }

    void shortMessage(String message){
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.show();
    }

    void longMessage(String message){
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.show();
    }

    @SuppressWarnings({"deprecation"})
    boolean isConnected() {

        // A missing connectivity service and no active network both give false, so callers always
        // get a plain yes or no.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }
}
