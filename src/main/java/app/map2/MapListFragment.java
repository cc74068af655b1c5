/*
 * Shows a scrollable list of maps and keeps a running sum of vertical scroll. After each scroll
 * and each data refresh, it tells an optional listener whether that sum is more than half the
 * screen height. HomeFragment uses this to toggle its floating buttons.
 */
package app.map2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hbg.roblox.R;
import com.hbg.roblox.app.App;

import app.map.MapListAdapter;
import app.map.model.MapBean;

import app.base.BaseListFragment;
import app.view.map.MapListView;
import app.presenter.map.MapListPresenter;
import app.ui.recycler.DataAdapter;

public class MapListFragment extends BaseListFragment<MapListPresenter, MapBean> implements MapListView {
    /**
     * 存一下滑动高度
     */
    public int scrollDistance = 0;
    /**
     * 滑动监听器
     */
    public ScrollListener scrollListener;
    
    /**
     * 获取RecyclerView Adapter
     */
    @Override
    public DataAdapter<MapBean> createAdapter() {
        return new MapListAdapter();
    }
    
    @Override
    public CharSequence getEmptyText() {
        return this.getString(R.string.data_none);
    }
    
    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
    }
    
    @Override
    public void onPageShow() {
        super.onPageShow();
    }
    
    /**
     * 滑动监听
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDistance += dy;
        if (scrollListener != null) {
            scrollListener.onPastHalfScrolled(isScrolledPastHalf());
        }
    }
    
    /**
     * 是否滑动的距离已经超过屏幕的一半
     */
    public boolean isScrolledPastHalf() {
        // Uses integer division. Example: a screen height of 1921 gives 960, so a scrollDistance
        // of 961 counts as past half and 960 does not.
        return scrollDistance > (App.getInstance().getScreenHeight() / 2);
    }
    
    /**
     * 设置滑动监听器
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
    
    @Override
    public void onDataRefreshed() {
        super.onDataRefreshed();
        if (scrollListener != null) {
            scrollListener.onPastHalfScrolled(isScrolledPastHalf());
        }
    }
    
    @Override
    public String getFragmentName() {
        return "MapListFragment";
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }
    
    public interface ScrollListener {
        void onPastHalfScrolled(boolean pastHalf);
    }
}
