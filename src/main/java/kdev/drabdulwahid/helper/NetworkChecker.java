/*
 * Answers whether the device has a network connection, choosing the check by API level once per
 * object. On API 21 and later it asks about the active network; before that it scans every network
 * the system reports.
 */
package kdev.drabdulwahid.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkChecker {
    private Context context;
    private int connectivityMode = -1;

    public NetworkChecker(Context context){
        // A new object always has a null context and mode -1, so each construction stores the
        // context and chooses the mode.
        if(this.context == null || connectivityMode == -1) {
            this.context = context;

            initMode();
        }
    }

    private void initMode(){
        // Mode 1 is chosen on API 21 and later, mode 0 before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityMode = 1;
        }
        else {
            connectivityMode = 0;
        }
    }

    // checks if connected based on device version
    public boolean isConnected(){
        if(connectivityMode == 0){
            return isConnectedLegacy();
        }
        else{
            return isActiveNetworkConnected();
        }
    }

    private boolean isConnectedLegacy() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

            if (info != null) {
                // True if any reported network is CONNECTED, not only the active one; a null
                // manager or null list gives false.
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }
        return false;
    }

    private boolean isActiveNetworkConnected() {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                // A network that is still connecting counts as connected; no service, no active
                // network or any exception gives false.
                return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
