/*
 * Extends Glide's RequestBuilder only to narrow return types. Every override calls the same method
 * on the parent and hands back the result as an IconRequestBuilder, so a chain such as
 * load(x).override(w, h).priority(p) keeps this type from start to end. The load(Object),
 * load(String) and e0 overrides return this after the parent call, while the others cast what the
 * parent returns.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class IconRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; IconRequestManager.as creates instances, passing its Glide, itself as the
     * manager, and its context.
     */
    IconRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    /**
     * Each cast of this kind throws ClassCastException if the parent returns an object that is not
     * an IconRequestBuilder, and the cast holds whenever the parent returns this builder.
     */
    @Override
    public IconRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (IconRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public  IconRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (IconRequestBuilder) super.downsample(strategy);
    }

    @Override
    public IconRequestBuilder<TranscodeType> K() {
        return (IconRequestBuilder) super.K();
    }

    @Override
    public IconRequestBuilder<TranscodeType> L() {
        return (IconRequestBuilder) super.L();
    }

    @Override
    public IconRequestBuilder<TranscodeType> M() {
        return (IconRequestBuilder) super.M();
    }

    @Override
    public IconRequestBuilder<TranscodeType> override(int width, int height) {
        return (IconRequestBuilder) super.override(width, height);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Q(int size) {
        return (IconRequestBuilder) super.Q(size);
    }

    @Override
    public IconRequestBuilder<TranscodeType> priority(Priority priority) {
        return (IconRequestBuilder) super.priority(priority);
    }

    /**
     * Generic in Y, so the value passed must match the type of the Option, just as on the parent.
     */
    @Override
    public <Y> IconRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        return (IconRequestBuilder) super.set(option, y);
    }

    @Override
    public IconRequestBuilder<TranscodeType> signature(Key key) {
        return (IconRequestBuilder) super.signature(key);
    }

    @Override
    public IconRequestBuilder<TranscodeType> sizeMultiplier(float f) {
        return (IconRequestBuilder) super.sizeMultiplier(f);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Y(boolean param) {
        return (IconRequestBuilder) super.Y(param);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Z(Transformation<Bitmap> transformation) {
        return (IconRequestBuilder) super.Z(transformation);
    }

    @Override
    public IconRequestBuilder<TranscodeType> d0(boolean param) {
        return (IconRequestBuilder) super.d0(param);
    }



    @Override
    public IconRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (IconRequestBuilder) super.load(resourceId);
    }

    /**
     * Ignores the parent's return value and returns this builder, so the result is always this
     * instance and no cast is involved.
     */
    @Override
    public IconRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public IconRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    /**
     * Takes a listener typed to TranscodeType and, like the two load overloads above, returns this
     * instead of the parent's result.
     */
    @Override
    public IconRequestBuilder<TranscodeType> e0(RequestListener<TranscodeType> listener) {
        super.e0(listener);
        return this;
    }

    @Override
    public IconRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (IconRequestBuilder) super.apply(options);
    }

    @Override
    public IconRequestBuilder<TranscodeType> clone() {
        return (IconRequestBuilder) super.clone();
    }

    @Override
    public IconRequestBuilder<TranscodeType> decode(Class<?> resClass) {
        return (IconRequestBuilder) super.decode(resClass);
    }
}
