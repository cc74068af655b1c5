/*
 * Tests of the app.image loaders and the app.photo adapters against three URLs on the MapServer: a
 * PNG, a GIF and a path that does not exist. The @Before method host builds a bare Activity with a
 * FrameLayout and derives the URLs from the server_url preference. JUnit runs a superclass's
 * @Before first, so startServer has already stored that preference. Views come from view(), which
 * attaches them at a fixed or wrap-content size. Loads are asynchronous, so every check waits
 * through waitUntil, and resId tells placeholder and error drawables apart by the resource they
 * were inflated from.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.image.CornerTransform;
import app.image.ImageLoader;
import app.listener.photo.PhotoItemListener;
import app.photo.PhotoChoiceAdapter;
import app.photo.PhotoChoiceHolder;
import app.photo.PhotoPagerAdapter;
import app.photo.ThumbnailPagerAdapter;
import app.photo.UploadPhotoAdapter;

public class ImageTest extends AppTestBase {

    /**
     * These fields are rebuilt before every test, so no view or URL carries over between tests.
     */
    Activity activity;
    FrameLayout container;
    String png;
    String gif;
    String missing;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // server_url holds the base that AppTestBase stored; each URL appends a path under /files.
        String base = activity.getSharedPreferences("settings", 0).getString("server_url", null);
        png = base + "/files/seed.png";
        gif = base + "/files/seed.gif";
        missing = base + "/files/none.png";
    }

    ImageView view(int size) {
        ImageView view = new ImageView(activity);
        // Attaching the view with explicit layout params gives Glide a size to load for.
        container.addView(view, new FrameLayout.LayoutParams(size, size));
        return view;
    }

    static int resId(Drawable drawable) {
        // Returns the resource id the drawable was created from, as recorded by its Robolectric
        // shadow.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void imageLoaderLoadsBitmapsGifsAndFallsBackToThePlaceholder() throws Exception {
        final ImageView bitmap = view(100);
        final ImageView animated = view(100);
        final ImageView broken = view(100);
        // WRAP_CONTENT gives this view no fixed size, and loadBitmap must still deliver a bitmap
        // into it.
        final ImageView unsized = view(ViewGroup.LayoutParams.WRAP_CONTENT);
        final AtomicBoolean failed = new AtomicBoolean();
        ImageLoader.loadImage(png, bitmap);
        ImageLoader.loadImage(gif, animated);
        // The listener returns false from onLoadFailed, so Glide still applies its own failure
        // drawable to broken.
        ImageLoader.loadImageWithListener(missing, broken, null, new RequestListener<Object>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                failed.set(true);
                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                return false;
            }
        });
        ImageLoader.loadBitmap(png, unsized);
        // The PNG and the GIF end up as different drawable types, and all four results are awaited
        // together.
        waitUntil(() -> bitmap.getDrawable() instanceof BitmapDrawable && animated.getDrawable() instanceof GifDrawable
                && failed.get() && unsized.getDrawable() instanceof BitmapDrawable);
        // After the failure, the broken view ends up showing icon_default.
        waitUntil(() -> broken.getDrawable() != null && resId(broken.getDrawable()) == R.drawable.icon_default);

        // a load that ends after a newer one on the same view does not replace its image
        final AtomicBoolean late = new AtomicBoolean();
        // A copy of the PNG on local disk loads without the server.
        File local = new File(Files.createTempDirectory("images").toFile(), "b.png");
        Files.copy(new File("stubs/server/mapserver/files/seed.png").toPath(), local.toPath());
        final Bitmap first = ((BitmapDrawable) unsized.getDrawable()).getBitmap();
        // Inside the server's monitor, the ?late request is the older load on unsized; the local
        // file, requested after it, must replace first before the lock is released.
        synchronized (server) {
            // The ?late query makes a distinct URL, so Glide's cache cannot answer it from the
            // earlier PNG load.
            ImageLoader.loadBitmapWithListener(png + "?late", unsized, null, new RequestListener<Bitmap>() {
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean first) {
                    return false;
                }

                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource source, boolean first) {
                    late.set(true);
                    return false;
                }
            });
            ImageLoader.loadBitmap(local.getPath(), unsized);
            waitUntil(() -> ((BitmapDrawable) unsized.getDrawable()).getBitmap() != first);
        }
        // newer is the local file's bitmap, and the late load finishing afterwards must not swap
        // it out.
        Bitmap newer = ((BitmapDrawable) unsized.getDrawable()).getBitmap();
        waitUntil(late::get);
        // idle() runs anything the late result posted to the main thread before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(newer, ((BitmapDrawable) unsized.getDrawable()).getBitmap());
    }

    @Test
    public void imageLoader2FallsBackToTheErrorOrElseThePlaceholder() throws Exception {
        final ImageView fallback = view(100);
        final ImageView error = view(100);
        final ImageView thumb = view(100);
        // Missing URL with only a placeholder: after the failure the view still shows
        // icon_default.
        new ImageLoader.Builder().context(activity).url(missing).placeholder(R.drawable.icon_default).into(fallback).start();
        // Missing URL with an error drawable: the failure shows bg_banner_default instead of the
        // placeholder.
        new ImageLoader.Builder().context(activity).url(missing).placeholder(R.drawable.icon_default).error(R.drawable.bg_banner_default).into(error).start();
        // thumbUrl requests the GIF as a preview, while the PNG is the full image that must finish
        // as a BitmapDrawable.
        new ImageLoader.Builder().context(activity).url(png).thumbUrl(gif).into(thumb).start();
        // Read right after start(), this is the placeholder set synchronously.
        final Drawable placeholder = fallback.getDrawable();
        assertEquals(R.drawable.icon_default, resId(placeholder));
        // The drawable instance changes after the failure but stays on icon_default, since no
        // error drawable was given.
        waitUntil(() -> fallback.getDrawable() != placeholder && thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.icon_default, resId(fallback.getDrawable()));
        waitUntil(() -> resId(error.getDrawable()) == R.drawable.bg_banner_default);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void submitLoadsWithoutAViewAtTheAskedSize() throws Exception {
        final AtomicReference<Object> loaded = new AtomicReference<>();
        // One raw listener serves both submits and keeps whatever resource arrived last.
        RequestListener listener = new RequestListener<Object>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source, boolean first) {
                loaded.set(resource);
                return false;
            }
        };
        // A width and height of 0 and null options; the GIF is delivered as a GifDrawable.
        ImageLoader.submitImage(gif, 0, 0, null, listener);
        waitUntil(() -> loaded.get() instanceof GifDrawable);
        // A width of 8 with a height of 0 and circle-crop options; the delivered bitmap is 8
        // pixels wide.
        ImageLoader.submitBitmap(png, 8, 0, ImageLoader.circleCropOptions(), listener);
        waitUntil(() -> loaded.get() instanceof Bitmap);
        assertEquals(8, ((Bitmap) loaded.get()).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornerTransformRoundsTheNamedCorners() {
        // An opaque red 40 by 40 bitmap; NATIVE graphics mode lets the test read real pixels back
        // after the transform.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        BitmapPool pool = Glide.get(activity).getBitmapPool();
        // A radius of 10 on a 40 by 40 bitmap leaves corner pixels such as (0,0) and (39,39)
        // outside the rounded shape.
        Bitmap all = new CornerTransform(10, CornerTransform.CornerType.ALL, false).transform(activity, BitmapResource.obtain(square, pool), 40, 40).get();
        Bitmap top = new CornerTransform(10, CornerTransform.CornerType.TOP, false).transform(activity, BitmapResource.obtain(square, pool), 40, 40).get();
        // ALL clears both opposite corners and keeps the centre red.
        assertEquals(0, Color.alpha(all.getPixel(0, 0)));
        assertEquals(0, Color.alpha(all.getPixel(39, 39)));
        assertEquals(Color.RED, all.getPixel(20, 20));
        // TOP clears the top-right corner but keeps the bottom-left corner red.
        assertEquals(0, Color.alpha(top.getPixel(39, 0)));
        assertEquals(Color.RED, top.getPixel(0, 39));
    }

    @Test
    public void pagerAdaptersBuildTheirViewsAndLoadPhotos() throws Exception {
        List<PhotoBean> two = new ArrayList<>(Arrays.asList(new PhotoBean(png), new PhotoBean(gif)));
        PhotoPagerAdapter pager = new PhotoPagerAdapter(activity, two, null);
        // For two photos the adapter reports a count of 2 while holding three page views.
        assertEquals(2, pager.getCount());
        assertEquals(3, pager.pageViews.size());
        // Page 1 is the GIF, so its view must end up with a GifDrawable.
        final ImageView page = (ImageView) pager.instantiateItem(container, 1);
        waitUntil(() -> page.getDrawable() instanceof GifDrawable);

        List<PhotoBean> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            PhotoBean photo = new PhotoBean();
            photo.url = png;
            six.add(photo);
        }
        ThumbnailPagerAdapter thumbs = new ThumbnailPagerAdapter(activity, six);
        // Six thumbnails are shown by four views; position 5 is served by views.get(1), which
        // matches 5 % 4 = 1.
        assertEquals(4, thumbs.views.size());
        final ImageView fifth = (ImageView) thumbs.instantiateItem(container, 5);
        assertSame(thumbs.views.get(1), fifth);
        waitUntil(() -> fifth.getDrawable() instanceof BitmapDrawable);
        // destroyItem removes the reused view from the container.
        thumbs.destroyItem(container, 5, fifth);
        assertNull(fifth.getParent());

        // a changed list replaces the pages in a pager, also when it shrinks
        List<PhotoBean> three = new ArrayList<>(Arrays.asList(new PhotoBean(png), new PhotoBean(png), new PhotoBean(gif)));
        final PhotoPagerAdapter photos = new PhotoPagerAdapter(activity, three, null);
        final ViewPager photoPages = new ViewPager(activity);
        final ViewPager thumbPages = new ViewPager(activity);
        container.addView(photoPages, new FrameLayout.LayoutParams(100, 100));
        container.addView(thumbPages, new FrameLayout.LayoutParams(100, 100));
        photoPages.setAdapter(photos);
        thumbPages.setAdapter(thumbs);
        // A ViewPager first builds its current page and one neighbour, so each pager starts with
        // two children.
        waitUntil(() -> photoPages.getChildCount() == 2 && thumbPages.getChildCount() == 2);
        // Removing items 1 and 2 leaves one photo in three, while the six thumbnails stay
        // unchanged.
        three.subList(1, 3).clear();
        photos.notifyDataSetChanged();
        thumbs.notifyDataSetChanged();
        // After the change, the photo pager holds only its single remaining page, and the
        // thumbnail pager, whose data is unchanged, still shows two pages.
        waitUntil(() -> photos.pageViews.get(0).getParent() == photoPages && thumbs.views.get(1).getParent() == thumbPages);
        assertEquals(1, photoPages.getChildCount());
        assertEquals(2, thumbPages.getChildCount());

        // UploadPhotoAdapter.getView builds a grid cell whose layout_img loads the first photo,
        // the PNG.
        final View cell = new UploadPhotoAdapter(activity, two, null).getView(0, null, container);
        container.addView(cell);
        waitUntil(() -> ((ImageView) cell.findViewById(R.id.layout_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void photoChoiceCellsReportCameraChecksAndTaps() throws Exception {
        final List<String> taps = new ArrayList<>();
        // Each callback is logged with its position, so the final list records both the kind and
        // the order of taps.
        PhotoChoiceAdapter adapter = new PhotoChoiceAdapter().setClickListener(new PhotoItemListener() {
            public void onItemClick(int position) {
                taps.add("item" + position);
            }

            public void onCheckClick(int position) {
                taps.add("check" + position);
            }
        });
        PhotoBean photo = new PhotoBean(png);
        photo.selected = true;
        // Both holders use view type 0; binding an empty PhotoBean at position 0 makes this cell
        // show the camera.
        PhotoChoiceHolder camera = (PhotoChoiceHolder) adapter.onCreateViewHolder(container, 0);
        camera.bindData(new PhotoBean(), 0);
        final PhotoChoiceHolder cell = (PhotoChoiceHolder) adapter.onCreateViewHolder(container, 0);
        container.addView(cell.itemView);
        cell.bindData(photo, 1);
        assertEquals(View.VISIBLE, camera.rootView.findViewById(R.id.fragment_choice_photo_item_camera).getVisibility());
        // A camera tap is reported as check0, not as an item click.
        camera.rootView.findViewById(R.id.fragment_choice_photo_item_camera).performClick();
        // Binding a selected PhotoBean marks its check view as selected.
        assertTrue(cell.rootView.findViewById(R.id.fragment_choice_photo_item_check).isSelected());
        cell.rootView.findViewById(R.id.fragment_choice_photo_item_check_layout).performClick();
        final ImageView icon = (ImageView) cell.rootView.findViewById(R.id.fragment_choice_photo_item_icon);
        icon.performClick();
        assertEquals(Arrays.asList("check0", "check1", "item1"), taps);
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);

        // The setters return the adapter so flags chain, and with the check layout hidden the
        // check area is GONE.
        PhotoChoiceHolder hidden = (PhotoChoiceHolder) adapter.setHideCheckLayout(true).setShowCamera(false).onCreateViewHolder(container, 0);
        hidden.bindData(photo, 0);
        assertEquals(View.GONE, hidden.rootView.findViewById(R.id.fragment_choice_photo_item_check_layout).getVisibility());
    }
}
