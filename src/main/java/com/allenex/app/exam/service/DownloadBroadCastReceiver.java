/*
 * Watches connectivity broadcasts for the download service and reports when Wi-Fi drops. isNetwork
 * records that Wi-Fi was seen connected; the next event with Wi-Fi not connected clears it and
 * broadcasts "com.allenex.downloadReceiver" with isChangeNetwork set.
 */
package com.allenex.app.exam.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DownloadBroadCastReceiver extends BroadcastReceiver {

    private boolean isNetwork = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        //这个监听wifi的状态包括，wifi和移动数据连接的状态
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取代表联网状态的NetWorkInfo对象
        connectivityManager.getActiveNetworkInfo();
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){
            isNetwork = true ;
        }
        // Example: the sequence connected, disconnected, disconnected sends one broadcast, because
        // the first drop resets isNetwork; the flag lives in this receiver instance.
        if (wifiNetworkInfo != null && !wifiNetworkInfo.isConnected() && isNetwork){
            isNetwork = false ;
            Intent broadcast = new Intent("com.allenex.downloadReceiver");
            broadcast.putExtra("isChangeNetwork", true);
            context.sendBroadcast(broadcast);
        }
    }

}
