/*
 * The single reload hook that BaseFragment calls on its current tab page.
 */
package app.base;

/**
 * 可放进Tab页列表的页面
 */
public interface ListItem {
    void loadData();
}
