/*
 * Wraps Glide so callers can load network images into an ImageView, or fetch them without a view
 * and get the result through a listener. The short load and submit overloads pass null options or
 * listeners down to a full method. That method swaps a null or empty url for an empty string,
 * fills in default RequestOptions and starts the Glide request. View loads bind Glide to the
 * view's context, while the submit methods use the application context and a target size. Most
 * option helpers start from optionsWithPlaceholder, Builder adds a thumbnail request and an error
 * fallback, and most loading methods catch and print exceptions instead of throwing them.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hbg.roblox.R;
import com.hbg.roblox.app.App;

import app.util.DisplayUtil;

import java.io.File;

public final class ImageLoader {

    //清除内存缓存 必须在UI线程调用
    public static void clearMemoryCache() {
        Glide.get(App.getInstance()).clearMemory();
    }

    //清除硬盘缓存 必须在子线程调用
    public static void clearDiskCache() {
        Glide.get(App.getInstance()).clearDiskCache();
    }

    /**
     * Null options end up as optionsWithPlaceholder(R.drawable.icon_default), so the default icon
     * shows while loading and on failure.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImageWithOptions(url, imageView, null);
    }

    public static void loadImageWithOptions(String url, ImageView imageView, RequestOptions options) {
        loadImageWithListener(url, imageView, options, null);
    }

    public static void loadImageWithListener(String url, ImageView imageView, RequestOptions options, RequestListener<Object> listener) {
        boolean isGif = false;
        try {
            // A null url becomes empty here so that the contains check below cannot throw.
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            RequestBuilder requestBuilder;
            RequestManager requestManager = Glide.with(imageView.getContext());
            // This is a plain, case-sensitive substring test: a url like .../a.gif?w=1 still
            // counts as a GIF, while .../a.GIF does not.
            if (url.contains(".gif")) {
                isGif = true;
                requestBuilder = requestManager.asGif().load(url);
            } else {
                requestBuilder = requestManager.asBitmap().load(url);
            }

            if (options == null) {
                options = optionsWithPlaceholder(R.drawable.icon_default);
            }
            if (isGif) {
                // Measuring with UNSPECIFIED in both directions asks the view for the size it
                // wants with no parent limit, without waiting for a layout pass.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();
                // Both values being zero means the view reported no size of its own, so the
                // override size already set in the options is used instead.
                if (width == 0 && height == 0) {
                    width = options.getOverrideWidth();
                    height = options.getOverrideHeight();
                }
                // Only square sizes no larger than dpToPx(140) are bumped up to that square.
                // Example: with dpToPx(140) = 420, a measured 96x96 becomes an override of
                // 420x420, while 96x120 or 500x500 leaves the options unchanged.
                if (width == height && width <= DisplayUtil.dpToPx(140.0F)) {
                    options = options.override(DisplayUtil.dpToPx(140.0F), DisplayUtil.dpToPx(140.0F));
                }
            }
            requestBuilder
                    .apply(options)
                    .addListener(listener)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadBitmap(String url, ImageView imageView) {
        loadBitmapWithOptions(url, imageView, null);
    }

    public static void loadBitmapWithOptions(String url, ImageView imageView, RequestOptions options) {
        loadBitmapWithListener(url, imageView, options, null);
    }

    /**
     * Chooses the path from the view's layout params. Fixed or match-parent sizes load straight
     * into the view through Glide. A wrap-content or missing size is fetched at original size
     * through submitBitmapWithOptions and then set by hand.
     */
    public static void loadBitmapWithListener(String url, final ImageView imageView, RequestOptions options, final RequestListener<Bitmap> listener) {
        try {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp == null || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Each wrap-content call stores a fresh token in the view's tag, and the posted
                // runnable compares tokens by identity. Example: calls A then B on one view store
                // tokens a then b, so if A finishes last its bitmap is dropped because the tag now
                // holds b.
                final Object request = new Object();
                imageView.setTag(R.id.image_loader_request, request);
                // These options go to a request with no view target, so any placeholder or error
                // drawable in them is not shown; the view keeps its current image until the bitmap
                // is set.
                submitBitmapWithOptions(url, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // With no caller listener this returns false, which leaves Glide to run
                        // its usual failure handling.
                        return listener != null && listener.onLoadFailed(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
                        // post() keeps setImageBitmap on the view's UI thread. The bitmap is set
                        // whatever the caller's listener returns, unless a newer load has since
                        // been started on the view.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageView.getTag(R.id.image_loader_request) == request) {
                                    imageView.setImageBitmap(resource);
                                }
                            }
                        });
                        return listener != null && listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                });
            } else {
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }

                if (options == null) {
                    // Unlike loadImageWithListener, the default here is -1, so neither a
                    // placeholder nor an error image is set.
                    options = optionsWithPlaceholder(-1);
                }

                RequestManager requestManager = Glide.with(imageView.getContext());
                RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap().load(url);
                requestBuilder
                        .apply(options)
                        .listener(listener)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// file

    public static void loadFile(File file, ImageView imageView, RequestOptions options) {
        // Options are applied as given, with no default and no try block, so an exception raised
        // while building or starting the request reaches the caller.
        Glide.with(imageView.getContext())
                .load(file)
                .apply(options)
                .into(imageView);
    }

//option

    public static RequestOptions circleCropOptions() {
        return optionsWithPlaceholder(-1).circleCrop();
    }

    /**
     * An id of zero or less, such as the -1 used throughout this class, means no placeholder; a
     * positive id serves as both placeholder and error image. DiskCacheStrategy.DATA caches the
     * source bytes, so other sizes and transforms are decoded from that cache, and
     * skipMemoryCache(false) keeps memory caching on.
     */
    public static RequestOptions optionsWithPlaceholder(int placeholderId) {
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA).skipMemoryCache(false);
        if (placeholderId > 0) {
            return options.placeholder(placeholderId).error(placeholderId);
        }
        return options;
    }

    public static RequestOptions grayOptions() {
        // grayOptions, grayErrorOptions and grayPlaceholderOptions all reach
        // optionsWithPlaceholder with the same gray color id, so they give the same settings.
        return optionsOf(R.color.color_text_gray);
    }

    public static RequestOptions optionsOf(int placeholderId) {
        return optionsWithPlaceholder(placeholderId);
    }

    public static RequestOptions grayErrorOptions() {
        return optionsWithPlaceholder(R.color.color_text_gray);
    }

    public static RequestOptions grayPlaceholderOptions() {
        return optionsOf(R.color.color_text_gray);
    }

    public static RequestOptions roundedOptions(int placeholderId, int radius) {
        return optionsWithPlaceholder(placeholderId).transform(new CornerTransform(radius, CornerTransform.CornerType.ALL, false));
    }

    public static RequestOptions transformOptions(int placeholderId, int radius, CornerTransform.CornerType type) {
        return optionsWithPlaceholder(placeholderId).transform(new CornerTransform(radius, type, false));
    }

    public static RequestOptions overrideOptions(int width, int height) {
        return optionsWithPlaceholder(-1).override(width, height);
    }

// cache

    public static void submitImage(String url, int width, int height, RequestOptions options, RequestListener listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            // A zero side is what triggers this, and then each side that is not positive becomes
            // Target.SIZE_ORIGINAL. Example: (0, 300) becomes (SIZE_ORIGINAL, 300), (0, -5)
            // becomes SIZE_ORIGINAL twice, and (200, 300) is left as is.
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }

            if (options == null) {
                options = optionsWithPlaceholder(-1);
            }
            RequestBuilder<?> requestBuilder;
            // Binding to the application context keeps the request apart from any screen's
            // lifecycle, so it is not cancelled when the caller's page goes away.
            RequestManager requestManager = Glide.with(App.getInstance());
            if (url.contains(".gif")) {
                requestBuilder = requestManager.asGif().load(url);
            } else {
                requestBuilder = requestManager.asBitmap().load(url);
            }

            // submit returns a FutureTarget that is dropped here, so the listener is the only way
            // the caller sees the result.
            requestBuilder
                    .apply(options)
                    .listener(listener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBitmapAsync(String url, RequestListener listener) {
        // Despite its name, this goes through submitImage, so a url with .gif in it is decoded as
        // a GIF; both sides are 0, which means original size.
        submitImageWithOptions(url, null, listener);
    }

    public static void submitImageWithOptions(String url, RequestOptions options, RequestListener listener) {
        submitImage(url, 0, 0, options, listener);
    }

    public static void loadThumbnail(Context context, String url, RequestListener<Bitmap> listener) {
        try {
            // Width is a third of the screen width and height follows a 220:180 ratio in integer
            // pixels. Example: a screen 1080 px wide gives width 360 and height 360 * 180 / 220 =
            // 294, with the fraction dropped.
            int width = (context.getResources().getDisplayMetrics().widthPixels / 3);
            int height = (width * 180 / 220);
            submitImage(url, width, height, grayErrorOptions(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitBitmap(String url, int width, int height, RequestOptions options, RequestListener<Bitmap> listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }

            if (options == null) {
                options = optionsWithPlaceholder(-1);
            }
            RequestBuilder<Bitmap> requestBuilder;
            RequestManager requestManager = Glide.with(App.getInstance());
            requestBuilder = requestManager.asBitmap().load(url);

            requestBuilder
                    .apply(options)
                    .listener(listener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitBitmapDefault(String url, RequestListener<Bitmap> listener) {
        submitBitmapWithOptions(url, null, listener);
    }

    public static void submitBitmapWithOptions(String url, RequestOptions options, RequestListener<Bitmap> listener) {
        submitBitmap(url, 0, 0, options, listener);
    }

    /**
     * 图片加载: url 为原图, thumbUrl 为先显示的缩略图; 未设置 error 时失败显示 placeholder
     */
    public static class Builder {
        public Context context;
        public String url;
        public String thumbUrl;
        public int placeholder;
        /**
         * A negative value, the default, makes start reuse placeholder as the error image; setting
         * 0 turns the error image off even when a placeholder is set.
         */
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
                RequestOptions options = optionsWithPlaceholder(-1);
                if (placeholder > 0) {
                    options = options.placeholder(placeholder);
                }
                // Example: placeholder 5 with error left at -1 gives errorId 5; error(0) gives 0,
                // so there is no error image; error(7) gives 7.
                int errorId = error < 0 ? placeholder : error;
                if (errorId > 0) {
                    options = options.error(errorId);
                }
                RequestManager manager = Glide.with(context);
                RequestBuilder<?> request = manager.load(url == null ? "" : url).apply(options);
                // The thumbnail request is added only when thumbUrl is non-empty and differs from
                // url, so the same address is not requested twice.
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
