/*
 * Grid adapter for picking photos. Its three settings are copied into each holder when
 * createHolder runs, so they should be set, usually by chaining the setters, before the list
 * creates its rows.
 */
package app.photo;

import android.content.Context;
import android.view.View;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.listener.photo.PhotoItemListener;
import app.ui.recycler.BaseHolder;
import app.ui.recycler.DataAdapter;

// 图片选择列表适配器
public class PhotoChoiceAdapter  extends DataAdapter<PhotoBean> {

    // 监听器
    public PhotoItemListener clickListener;
    // 是否显示摄像头
    public boolean showCamera = true;

    /**
     * When true, rows show no check mark layout at all, whatever the photo's selected state.
     */
    public boolean hideCheckLayout = false;

    /**
     * 是否隐藏勾选布局
     */
    public PhotoChoiceAdapter setHideCheckLayout(boolean hideCheckLayout) {
        this.hideCheckLayout = hideCheckLayout;
        // Returning this lets the setters be chained on construction.
        return this;
    }

    public PhotoChoiceAdapter setClickListener(PhotoItemListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * 是否显示摄像头
     */
    public PhotoChoiceAdapter setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_chioce_photo_item;
    }

    @Override
    public BaseHolder<PhotoBean> createHolder(View convertView, int viewType) {
        // Holders created before a setter is called keep the old values, since the values are
        // copied here and not read again later.
        PhotoChoiceHolder photoChoiceHolder = new PhotoChoiceHolder(convertView, this);
        photoChoiceHolder.setClickListener(this.clickListener);
        photoChoiceHolder.setShowCamera(this.showCamera);
        photoChoiceHolder.setHideCheckLayout(this.hideCheckLayout);
        return photoChoiceHolder;
    }
}
