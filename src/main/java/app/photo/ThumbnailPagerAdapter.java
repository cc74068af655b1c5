/*
 * Pages photos by their url field using a fixed pool of four PhotoView instances, which pages
 * share by position modulo four. initViews builds the pool, notifyDataSetChanged rebuilds it
 * before the pager refreshes, and getItemPosition makes the pager recreate all pages. Long presses
 * are consumed and taps do nothing; release clears the caller's list and drops all references.
 */
package app.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.hbg.roblox.bean.community.PhotoBean;

import app.image.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailPagerAdapter extends PagerAdapter {

    public Context context;

    // 数据源
    public List<PhotoBean> photos;
    // 视图源
    public ArrayList<ImageView> views;

    public ThumbnailPagerAdapter(Context mContext, List<PhotoBean> photos) {
        this.photos = photos;
        this.context = mContext;
        views = new ArrayList<>();
        initViews();
    }

    public void initViews() {
        // 先把内存里存着的全部清除
        views.clear();
        // 创建视图
        for (int i = 0; i < 4; i++) {
            // photoView
            PhotoView view = new PhotoView(context);
            // A minimum scale of 0.5 lets the image be zoomed out to half size.
            view.setMinimumScale(0.5f);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages instead of failing.
        return (photos != null && !photos.isEmpty()) ? photos.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void notifyDataSetChanged() {
        // 重新初始化视图
        initViews();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A list size is never negative, so every page is recreated on a refresh.
        if (this.views.size() >= 0) {
            return POSITION_NONE;
        } else {
            return POSITION_UNCHANGED;
        }
    }

    public void release() {
        if (this.photos != null) {
            // This clears the list the constructor received, which is the caller's own list.
            this.photos.clear();
            this.photos = null;
        }
        if (this.views != null) {
            this.views.clear();
            this.views = null;
        }
        context = null;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Example: position 5 uses slot 1, the same view as position 1.
        int index = position % 4;
        ImageView view = views.get(index);
        container.addView(view);
        // 取出图片地址
        final PhotoBean upyunPhotoBean = photos.get(position);
        // 设置加载图片
        new ImageLoader.Builder()
                .context(context)
                .url(upyunPhotoBean.url)
                .thumbUrl(upyunPhotoBean.url)
                .error(0)
                .into(view)
                .start();

        // Consuming the long press with no action keeps it from reaching other handlers.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 设置图片点击事件
        PhotoView photoView = (PhotoView) view;
        // The cast holds because every pooled view is a PhotoView; the tap listener body is empty,
        // so taps trigger nothing here.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view instantiateItem returned for this page, not the slot's view, which
        // notifyDataSetChanged has already replaced.
        container.removeView((ImageView) object);
    }
}
