/*
 * Shows one map's details: a list header with the description and a copy-link button, above a
 * three-column grid of the map's photos. startMapDetail opens it with the map id as an extra. The
 * presenter fills the header through setMapInfo and the photos through the base list's dataList.
 * Tapping a photo opens the photo viewer at that position.
 */
package app.map2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.map.model.MapBean;
import app.photo.PhotoChoiceAdapter;

import app.base.BaseListFragment;
import app.map.detail.MapDetailActions;
import app.view.map.MapDetailView;
import app.presenter.Presenter;
import app.presenter.map.MapDetailPresenter;
import app.launcher.ActivityLauncher;
import app.util.ClipboardUtils;
import app.util.ToastUtils;
import app.utils.analytics.Analytics;
import app.ui.recycler.DataAdapter;

/**
 * 地图详情
 */
public class MapDetailFragment extends BaseListFragment<MapDetailPresenter, PhotoBean> implements MapDetailView {
    /**
     * 复制链接的
     */
    public TextView copyButton;
    /**
     * 描述信息
     */
    public TextView contentView;
    
    public static Activity getMapActivity(MapDetailFragment fragment) {
        return fragment.activity;
    }
    
    public static Presenter getMapPresenter(MapDetailFragment fragment) {
        return fragment.presenter;
    }
    
    /**
     * 启动{@link MapDetailFragment}
     */
    public static void startMapDetail(Context context, String mapId) {
        // "map_id" is the key under which the map id is passed to the page as an extra.
        Intent intent = new Intent();
        intent.putExtra("map_id", mapId);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragment(context, MapDetailFragment.class, intent);
    }
    
    /**
     * 设置地图信息
     */
    @Override
    public void setMapInfo(MapBean mapBean) {
        contentView.setText(mapBean.description);
        // Shows the copy button only when the map allows its link to be copied; GONE frees the
        // header space otherwise.
        if (mapBean.canCopyMapLink()) {
            copyButton.setVisibility(View.VISIBLE);
        } else {
            copyButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    public DataAdapter<PhotoBean> createAdapter() {
        // Reuses the photo-choice adapter as a read-only grid by turning off the camera cell and
        // the check layout.
        PhotoChoiceAdapter adapter = new PhotoChoiceAdapter();
        adapter.setShowCamera(false);
        adapter.setClickListener(this);
        adapter.setHideCheckLayout(true);
        return adapter;
    }
    
    @Override
    public CharSequence getTitleText() {
        return activity.getString(R.string.text_Map_detail_title);
    }
    
    /**
     * 布局样式
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        // The header is inflated without a parent and then attached through addHeaderView, so it
        // scrolls with the photo grid.
        View headerView = layoutInflater.inflate(R.layout.layout_map_detail_header, null);
        copyButton = (TextView) headerView.findViewById(R.id.fragment_map_detail_copy);
        contentView = (TextView) headerView.findViewById(R.id.fragment_map_detail_content);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("copylink", "复制地图链接");
                try {
                    // Copies the map URL the presenter holds; any exception from the presenter or
                    // the clipboard shows the failure toast instead.
                    ClipboardUtils.copyText(MapDetailFragment.getMapActivity(MapDetailFragment.this), ((MapDetailPresenter) MapDetailFragment.getMapPresenter(MapDetailFragment.this)).getMapUrl(), false);
                    ToastUtils.getInstance().show(R.string.toast_copy_map_link);
                } catch (Exception e) {
                    ToastUtils.getInstance().show(R.string.toast_copy_text_fail);
                }
            }
        });
        recyclerView.addHeaderView(headerView);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        // Spacing between grid cells: 10 vertically and 7 horizontally, with a transparent divider
        // drawable.
        recyclerView.setDividerHeight(10f);
        recyclerView.setDividerWidth(7f);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_map_detail;
    }
    
    @Override
    public void onRetry() {
        // Retry reruns the full data load.
        loadData();
    }
    
    @Override
    public void onPageShow() {
        super.onPageShow();
    }
    
    @Override
    public boolean canRefreshWithoutData() {
        // False keeps refresh off while there is no data.
        return false;
    }
    
    @Override
    public String getFragmentName() {
        return "MapDetailFragment";
    }
    
    @Override
    public void onItemClick(int position) {
        // Passes the whole photo list and the tapped index, so the viewer can page through every
        // photo.
        MapDetailActions.openPhotos(activity, dataList, position);
    }
    
    @Override
    public void onPageScrollDone(int position) {
    
    }
    
    @Override
    public LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, which satisfies the return type while
        // laying the photos out three per row.
        return new GridLayoutManager(activity, 3);
    }
}
