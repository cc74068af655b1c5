/*
 * Pages a list of photos full screen with zoomable PhotoView pages. The views are built up front
 * in initViews and handed out by position in instantiateItem, which also loads the image, sets the
 * shared-element transition name and wires tap and long-press callbacks to the PhotoPagerListener.
 * notifyDataSetChanged rebuilds the views first, and getItemPosition makes the pager recreate
 * every page afterwards. release must be the last call, as it drops every reference.
 */
package app.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.hbg.roblox.bean.community.PhotoBean;

import app.image.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public Context context;

    // 数据源
    public List<PhotoBean> photos;
    // 视图源
    public ArrayList<PhotoView> pageViews;
    // 监听器
    public PhotoPagerListener listener;
    // 转场动画
    public String transitionName;

    /**
     * Callbacks for the hosting screen; this adapter calls onTap and onItemLongClick.
     */
    public interface PhotoPagerListener {

        /**
         * 图片轻拍
         */
        void onTap();

        /**
         * 消失
         */
        void onDismiss();

        /**
         * 长按监听
         */
        void onItemLongClick(int position);

    }


    public PhotoPagerAdapter(Context mContext, List<PhotoBean> photos, PhotoPagerListener listener) {
        this.photos = photos;
        this.listener = listener;
        this.context = mContext;
        pageViews = new ArrayList<>();
        // Views exist as soon as the adapter is built, so the photos list must not be null here.
        initViews();
    }

    public void initViews() {
        // 先把内存里存着的全部清除
        pageViews.clear();
        // 取出总数
        int count = photos.size();
        // Two photos yield three views, while getCount still reports two pages.
        if (count == 2) {
            count = 3;
        }
        // 创建视图
        for (int i = 0; i < count; i++) {
            // 图片布局属性
            FrameLayout.LayoutParams photoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // photoView
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(photoViewLayoutParams);
            // FIT_CENTER shows the whole image scaled into the page before any zoom.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pageViews.add(photoView);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void notifyDataSetChanged() {
        // 重新初始化视图
        initViews();
        // Views are rebuilt before the pager is told to refresh, so the pages it recreates get the
        // new views.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A list size is never negative, so this returns POSITION_NONE every time and every page
        // is destroyed and recreated on a refresh.
        if (this.photos.size() >= 0) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public void release() {
        listener = null;
        if (this.photos != null) {
            // The constructor kept the caller's list itself, so clearing here empties the caller's
            // list too.
            this.photos.clear();
            this.photos = null;
        }
        if (this.pageViews != null) {
            this.pageViews.clear();
            this.pageViews = null;
        }
        // After this, getCount and instantiateItem would fail on the null fields, so release
        // belongs at teardown only.
        context = null;
    }
    
    public void setTransitionName(String transitionName){
        this.transitionName = transitionName;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The page view is looked up by position, so pageViews must hold at least getCount
        // entries.
        PhotoView photoView = pageViews.get(position);
        // The view is attached before its image loads; the photo path then serves as the
        // transition name and as both the full and thumbnail request.
        container.addView(photoView);

        // 取出图片地址
        final PhotoBean photoBean = photos.get(position);
        // 给photoView设置transitionName
        ViewCompat.setTransitionName(photoView,photoBean.path);


        // 设置加载的图片
        new ImageLoader.Builder()
                .context(context)
                .url(photoBean.path)
                .thumbUrl(photoBean.path)
                .error(0)
                .into(photoView)
                .start();

        // 设置图片点击事件
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    // Taps on the photo and outside it both report onTap.
                    listener.onTap();
                }
            }

            public void onOutsidePhotoTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press so no other click handling follows.
                return true;
            }
        });

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view instantiateItem returned for this page; after notifyDataSetChanged
        // pageViews already holds the new views, so the position no longer finds it.
        container.removeView((View) object);
    }
}
