/*
 * A Glide RequestManager whose request builders and stored options use the Icon subclasses. as
 * creates IconRequestBuilder instances, and the asBitmap, asDrawable and load overrides cast the
 * parent's result to that type. setRequestOptions turns plain RequestOptions into
 * IconRequestOptions before storing them.
 */
package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class IconRequestManager extends RequestManager {
    @Override
    public  <ResourceType> IconRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new IconRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * Each of these casts succeeds only when the builder the parent returns is one made by as
     * above; otherwise it throws ClassCastException.
     */
    @Override
    public IconRequestBuilder<Bitmap> asBitmap() {
        return (IconRequestBuilder) super.asBitmap();
    }

    @Override
    public IconRequestBuilder<Drawable> asDrawable() {
        return (IconRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public IconRequestBuilder<Drawable> load(Integer resourceId) {
        return (IconRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public IconRequestBuilder<Drawable> load(Object model) {
        return (IconRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public IconRequestBuilder<Drawable> load(String string) {
        return (IconRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Wrapping copies the given settings into a fresh IconRequestOptions through apply, so
        // later option calls return the Icon type. Options that already have that type are stored
        // unchanged.
        if(!(options instanceof IconRequestOptions)) {
            options = (new IconRequestOptions()).apply(options);
        }

        super.setRequestOptions(options);
    }

    public IconRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
