/*
 * Narrows Glide's RequestOptions so that each chained call returns IconRequestOptions. Each
 * override calls the parent method and casts its result, except J, which returns this after the
 * parent call. IconRequestManager relies on this type when it wraps plain options in
 * setRequestOptions.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final, so each cast here holds only when the parent hands back this instance or another object
 * of exactly this class.
 */
public final class IconRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public IconRequestOptions apply(BaseRequestOptions<?> options) {
        return (IconRequestOptions) super.apply(options);
    }

    @Override
    public IconRequestOptions b() {
        return (IconRequestOptions) super.b();
    }

    @Override
    public IconRequestOptions clone() {
        return (IconRequestOptions) super.clone();
    }

    @Override
    public IconRequestOptions decode(Class<?> resClass) {
        return (IconRequestOptions) super.decode(resClass);
    }

    @Override
    public IconRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (IconRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public IconRequestOptions downsample(DownsampleStrategy strategy) {
        return (IconRequestOptions) super.downsample(strategy);
    }

    /**
     * Ignores the parent's return value and returns this instance, so no cast is needed.
     */
    @Override
    public IconRequestOptions J() {
        super.J();
        return this;
    }

    @Override
    public IconRequestOptions K() {
        return (IconRequestOptions) super.K();
    }

    @Override
    public IconRequestOptions L() {
        return (IconRequestOptions) super.L();
    }

    @Override
    public IconRequestOptions M() {
        return (IconRequestOptions) super.M();
    }

    @Override
    public IconRequestOptions override(int width, int height) {
        return (IconRequestOptions) super.override(width, height);
    }

    @Override
    public IconRequestOptions Q(int size) {
        return (IconRequestOptions) super.Q(size);
    }

    @Override
    public IconRequestOptions priority(Priority priority) {
        return (IconRequestOptions) super.priority(priority);
    }

    /**
     * Generic in Y, so the value passed must match the type of the Option, as on the parent.
     */
    @Override
    public <Y> IconRequestOptions set(Option<Y> option, Y y) {
        return (IconRequestOptions) super.set(option, y);
    }

    @Override
    public IconRequestOptions signature(Key key) {
        return (IconRequestOptions) super.signature(key);
    }

    @Override
    public IconRequestOptions sizeMultiplier(float f) {
        return (IconRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public IconRequestOptions Y(boolean param) {
        return (IconRequestOptions) super.Y(param);
    }

    @Override
    public IconRequestOptions Z(Transformation<Bitmap> transformation) {
        return (IconRequestOptions) super.Z(transformation);
    }

    @Override
    public IconRequestOptions d0(boolean param) {
        return (IconRequestOptions) super.d0(param);
    }
}
