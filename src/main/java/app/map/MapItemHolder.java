/*
 * Binds one map entry to a list row: the description, cut short with a tap-to-open-detail link
 * when long, a copy-link button, up to three thumbnails with a total count, and a click on the
 * whole row. bindData drives everything and hands the text to bindDescription. Every visibility is
 * set on each bind because the holder's views are reused for other entries. Thumbnail and row
 * clicks open the photo viewer or the map detail page through MapDetailActions and
 * MapDetailFragment, using the entry's own photo list and id.
 */
package app.map;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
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

import app.image.ImageLoader;
import app.map.model.MapBean;
import app.map2.MapDetailFragment;
import app.map.detail.MapDetailActions;
import app.text.SpanUtils;
import app.text.ClickSpan;
import app.text.OnSpanClickListener;
import app.util.ClipboardUtils;
import app.util.ToastUtils;
import app.utils.analytics.Analytics;
import app.ui.recycler.BaseHolder;

// 地图列表子项的控制类
public class MapItemHolder extends BaseHolder<MapBean> {

    /**
     * Row view kept so bindData can look up child views by id on each bind.
     */
    public View rootView;

    public MapItemHolder(View rootView, RecyclerView.Adapter adapter) {
        super(rootView, adapter);
        this.rootView = rootView;
    }

    /**
     * 绑定描述
     */
    private void bindDescription(TextView textView, final MapBean mapBean) {
        String desc = mapBean.description;

        // Only text longer than 100 characters is cut; text of exactly 100 shows in full, and null
        // falls to the else branch.
        if (desc != null && 100 < desc.length()) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Example: a 150-character description becomes its first 100 characters plus "...",
            // 103 characters, so start is 103 and end is 103 plus the label length.
            builder.append(String.format("%s...", mapBean.description.substring(0, 100)));
            int start = builder.length();
            builder.append(getString(R.string.text_detail_all));
            int end = builder.length();
            // Only the appended label range is clickable, and it opens the detail page using the
            // entry id as a string.
            SpanUtils.applySpan(builder, new ClickSpan(new OnSpanClickListener() {
                @Override
                public void onSpanClick() {
                    MapDetailFragment.startMapDetail(context, String.valueOf(mapBean.id));
                }
            }), start, end);

            // Without the span movement method the TextView would not pass clicks to the
            // ClickSpan.
            textView.setMovementMethod(SpanUtils.getMovementMethod());

            textView.setText(builder);
        } else {
            // Short text also replaces any spanned text left from an earlier bind of this reused
            // view.
            textView.setText(mapBean.description);
        }
    }

    @Override
    public void bindData(final MapBean mapBean, final int position) {
        super.bindData(mapBean, position);
        // 复制按钮
        TextView copyTextView = (TextView) rootView.findViewById(R.id.fragment_map_item_copy);
        // The entry itself decides whether the copy button shows; a hidden button uses GONE so it
        // takes no space.
        if (this.data.canCopyMapLink()) {
            // 可以复制地图链接，设置visible
            copyTextView.setVisibility(View.VISIBLE);
            copyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is logged before the copy, so it is recorded even when
                    // copying fails.
                    Analytics.onEvent("copylink", "复制地图链接");

                    try {
                        // 将地图链接复制到粘贴板
                        ClipboardUtils.copyText(context, data.mapUrl, false);
                        // 弹吐司
                        ToastUtils.getInstance().show(R.string.toast_copy_map_link);
                    } catch (Exception e) {
                        // Any exception from the copy shows the failure toast instead of
                        // propagating.
                        ToastUtils.getInstance().show(R.string.toast_copy_text_fail);
                    }
                }
            });
        } else {
            copyTextView.setVisibility(View.GONE);
        }
        // 内容的整体控件
        TextView textView = (TextView) rootView.findViewById(R.id.fragment_map_item_content);
        bindDescription(textView, this.data);
        // 图片的整体布局
        ViewGroup picLayout = (ViewGroup) rootView.findViewById(R.id.fragment_map_item_pic_layout);
        // 显示图片总数的控件
        TextView totalTextView = (TextView) rootView.findViewById(R.id.fragment_map_item_pic_total);
        // 设置图片列表
        if (this.data.mapUrlList == null || this.data.mapUrlList.isEmpty()) {
            // 没有图片，隐藏图片列表和图片总数
            picLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the count view's space in the layout.
            totalTextView.setVisibility(View.INVISIBLE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            int picCount = 0;
            // 判断图片数量是否大于3
            if (this.data.mapUrlList.size() > 3) {
                // 数量大于3，显示图片总数，
                totalTextView.setVisibility(View.VISIBLE);
                // Example: with 5 photos the count text gets 5 and only the first three slots are
                // filled.
                totalTextView.setText(getString(R.string.text_image_count, this.data.mapUrlList.size()));
                picCount = 3;
            } else {
                // 数量不大于3，显示全部图片
                picCount = this.data.mapUrlList.size();
                // 不显示图片总数
                totalTextView.setVisibility(View.INVISIBLE);
            }
            // Assumes the picture layout has at least three ImageView children, one per slot.
            for (int i = 0; i < picCount; i++) {
                // 取出当前的图片
                ImageView imageView = (ImageView) picLayout.getChildAt(i);
                // Copied into a final local so each click listener keeps its own slot index.
                final int picPosition = i;
                imageView.setVisibility(View.VISIBLE);
                PhotoBean photoBean = this.data.mapUrlList.get(picPosition);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the viewer over the full photo list, starting at the tapped slot,
                        // so with more than three photos the rest can still be reached.
                        MapDetailActions.openPhotos(context, data.mapUrlList, picPosition);
                    }
                });
                // 加载图片
                ImageLoader.loadImageWithListener(photoBean.thumbPath,imageView,null,new RequestListener<Object>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets the loader apply its default
                        // failure and success handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
            }
            // Example: with 2 photos only slot 2 is hidden here, and INVISIBLE keeps the
            // three-slot spacing.
            for (int i = picCount; i < 3; i++) {
                // 隐藏没有图片的控件
                ImageView imageView = (ImageView) picLayout.getChildAt(i);
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        // 设置整体的监听
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data field at click time, so it uses whatever entry this holder was
                // last bound to.
                MapDetailFragment.startMapDetail(context, String.valueOf(data.id));
            }
        });
    }
}
