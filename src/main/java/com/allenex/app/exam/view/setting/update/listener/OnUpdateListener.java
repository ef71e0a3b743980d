package com.allenex.app.exam.view.setting.update.listener;

import com.allenex.app.exam.view.setting.update.bean.UpdateInfo;

/**
 * @ClassName: OnUpdateListener 
 * @Description: 更新接口
 *
 */
public interface OnUpdateListener {

	/**
	 * 开始检测时调用
	 */
	public void onStartCheck();
	
	/**
	 * 检测结束时调用
	 * @param updateInfo 版本信息得实例
	 */
	public void onFinishCheck(UpdateInfo updateInfo);
	
	/**
	 * 开始下载时调用
	 */
	public void onStartDownload();
	
	
	/**
	 * 更新进度
	 * @param rate 实时更新
	 */
	public void onDownloading(int rate);
	
	/**
	 * 下载完毕后调用
	 */
	public void onFinshDownload();
}
