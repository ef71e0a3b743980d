package com.allenex.app.core.mvp;

/**
 * MVP中的视图，由Presenter回调
 */
public interface MvpView {
}
