package app.presenter.map;

import app.presenter.Presenter;

/**
 * 我的地图: 两个Tab页各自加载
 */
public class MyUploadPresenter extends Presenter<Object> {
}
