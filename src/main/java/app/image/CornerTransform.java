/*
 * Glide transformation that optionally center-crops to the target size and then draws the source
 * through a clamped BitmapShader. It paints into a same-sized pooled ARGB_8888 bitmap along a
 * rounded path, so pixels outside the chosen rounded corners end up transparent. equals, hashCode
 * and updateDiskCacheKey all use radius, type and centerCrop, so Glide caches one result per
 * setting.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角(px), 只圆 type 指定的角; centerCrop 为 true 时先居中裁剪到目标大小
 */
public class CornerTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    public int radius;
    public CornerType type;
    public boolean centerCrop;

    public CornerTransform(int radius, CornerType type, boolean centerCrop) {
        this.radius = radius;
        this.type = type;
        this.centerCrop = centerCrop;
    }

    private float corner(CornerType first, CornerType second) {
        // A corner gets the radius when type is ALL or names one of its two sides. With TOP,
        // top-left and top-right get the radius and both bottom corners get 0.
        return type == CornerType.ALL || type == first || type == second ? radius : 0;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float topLeft = corner(CornerType.TOP, CornerType.LEFT);
        float topRight = corner(CornerType.TOP, CornerType.RIGHT);
        float bottomRight = corner(CornerType.BOTTOM, CornerType.RIGHT);
        float bottomLeft = corner(CornerType.BOTTOM, CornerType.LEFT);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return radius == other.radius && type == other.type && centerCrop == other.centerCrop;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the disk key, so equal instances hash alike.
        return (getClass().getName() + radius + type + centerCrop).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius + type + centerCrop).getBytes(Charset.forName("UTF-8")));
    }
}
