package app.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载: url 为原图, thumbUrl 为先显示的缩略图; 未设置 error 时失败显示 placeholder
 */
public class ImageLoader2 {

    public static class Builder {
        public Context context;
        public String url;
        public String thumbUrl;
        public int placeholder;
        public int error = -1;
        public ImageView imageView;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder thumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(int error) {
            this.error = error;
            return this;
        }

        public Builder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public void start() {
            try {
                RequestOptions options = ImageLoader.optionsWithPlaceholder(-1);
                if (placeholder > 0) {
                    options = options.placeholder(placeholder);
                }
                int errorId = error < 0 ? placeholder : error;
                if (errorId > 0) {
                    options = options.error(errorId);
                }
                RequestManager manager = Glide.with(context);
                RequestBuilder<?> request = manager.load(url == null ? "" : url).apply(options);
                if (!TextUtils.isEmpty(thumbUrl) && !thumbUrl.equals(url)) {
                    request = request.thumbnail((RequestBuilder) manager.load(thumbUrl));
                }
                request.into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
