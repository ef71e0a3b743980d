/*
 * Holds one view at a time: attachView replaces any earlier view, and getMvpView is null before
 * attaching or after detaching.
 */
package com.allenex.app.core.mvp;

/**
 * Presenter基类：视图在界面创建时绑定，销毁时解绑，解绑后的回调不再送达
 */
public class BasePresenter<V extends MvpView> {

	private V mvpView;

	public void attachView(V mvpView) {
		this.mvpView = mvpView;
	}

	public void detachView() {
		mvpView = null;
	}

	public V getMvpView() {
		return mvpView;
	}
}
