/*
 * Binds one cell of the photo picker. When the camera option is on, position 0 becomes a camera
 * cell instead of a photo; every other position shows the thumbnail and, unless hidden, a check
 * mark that reflects the photo's selected flag. Clicks go to the PhotoItemListener: the check
 * layout and the camera cell report onCheckClick, the thumbnail reports onItemClick, each with the
 * bound position.
 */
package app.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;
import com.hbg.roblox.widget.community.PhotoImageView;

import app.listener.photo.PhotoItemListener;
import app.ui.recycler.BaseHolder;
import app.image.ImageLoader;

/**
 *
 * 图片列表item控制器
 *
 * */
public class PhotoChoiceHolder extends BaseHolder<PhotoBean> {
    public View rootView;

    /**
     * Set by the adapter when the holder is created; true turns position 0 into the camera cell.
     */
    public boolean showCamera = true;

    public boolean hideCheckLayout = false;

    public void setHideCheckLayout(boolean hideCheckLayout) {
        this.hideCheckLayout = hideCheckLayout;
    }

    public PhotoChoiceHolder(View rootView, RecyclerView.Adapter adapter) {
        super(rootView, adapter);
        this.rootView = rootView;
    }

    // 点击监听器
    public PhotoItemListener listener;

    public void setClickListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    /**
     * 是否显示摄像头
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public void bindData(PhotoBean appPhotoBean, final int position) {
        super.bindData(appPhotoBean, position);
        // 图片控件
        PhotoImageView iconImageView = (PhotoImageView) rootView.findViewById(R.id.fragment_choice_photo_item_icon);
        // 勾选控件的整体
        View checkLayout = rootView.findViewById(R.id.fragment_choice_photo_item_check_layout);
        // 勾选控件
        ImageView checkImageView = (ImageView) rootView.findViewById(R.id.fragment_choice_photo_item_check);
        // 摄像头
        TextView cameraImageView = (TextView)rootView.findViewById(R.id.fragment_choice_photo_item_camera);
        // 当showCamera为true，并且position为0时，显示摄像头
        if (showCamera && position == 0) {
            iconImageView.setVisibility(View.GONE);
            cameraImageView.setVisibility(View.VISIBLE);
            // The camera cell has no check mark, so the check layout is removed from the layout
            // entirely.
            checkLayout.setVisibility(View.GONE);
            cameraImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The camera tap goes through onCheckClick with position 0, the same
                        // callback as the check mark, so the listener must tell the two apart by
                        // position.
                        listener.onCheckClick(position);
                    }
                }
            });
        } else {
            // Both visibilities are reset here because a reused view may have been the camera cell
            // before.
            iconImageView.setVisibility(View.VISIBLE);
            cameraImageView.setVisibility(View.GONE);
            // 设置是否选中
            if (hideCheckLayout) {
                checkLayout.setVisibility(View.GONE);
            } else {
                // The selected flag drives the check image's selected drawable state; the holder
                // only shows it and never changes data.selected itself.
                checkImageView.setSelected(data.selected);
                checkLayout.setVisibility(View.VISIBLE);
            }
            // Loads the thumbnail path, not the full image; both listener callbacks return false
            // to keep default handling.
            ImageLoader.loadImageWithListener(appPhotoBean.thumbPath, iconImageView, null, new RequestListener<Object>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            // 设置点击事件，点击“√”
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The holder does not toggle selection; the listener decides, and the cell
                        // must be bound again to show the change.
                        listener.onCheckClick(position);
                    }
                }
            });
            // 设置图片点击事件，点击图片
            iconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Thumbnail taps are kept apart from check taps so the listener can treat
                        // opening and selecting differently.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
