/*
 * Reports whether the device has an active network and whether it is Wi-Fi, using a snapshot taken
 * once in the constructor.
 */
package com.allenex.app.exam.view.setting.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @ClassName: NetWorkUtils 
 * @Description: 网络连接状况帮助类
 *
 */
public class NetWorkUtils {

	private Context mContext;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	
	/**
	 * Network state is read only here, so an instance that is kept around goes on reporting the
	 * state from when it was created.
	 */
	public NetWorkUtils(Context context){
		this.mContext = context;
		
		//获取系统的连接服务
		connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取网络的连接情况
		networkInfo = connectivityManager.getActiveNetworkInfo();
	}
	
	/**
	 * 是否连接上网络
	 * @return
	 */
	public boolean isConnected(){
		if(networkInfo!=null && networkInfo.isConnected())
			return true;
		
		return false;
	}
	
	/**
	 * 获取当前的网络类型(WIFI,3G/2G)
	 * @return 0为无网络连接,1为wifi连接,2为手机网络
	 */
	public int getNetType(){
		if(!isConnected())
			return 0;
		
		int netType = networkInfo.getType();
		
		// Any connected type other than Wi-Fi returns 2.
		if(netType == ConnectivityManager.TYPE_WIFI){
			return 1;
		}else{
			return 2;
		}
	}
}
