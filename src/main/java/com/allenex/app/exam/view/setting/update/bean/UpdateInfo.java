package com.allenex.app.exam.view.setting.update.bean;

/**
 * 版本信息, handed to OnUpdateListener.onFinishCheck; nothing reads a field of it yet.
 */
public class UpdateInfo {
}
