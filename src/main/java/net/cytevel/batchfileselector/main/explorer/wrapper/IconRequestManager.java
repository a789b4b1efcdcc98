package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.k;
import com.bumptech.glide.o.h;
import com.bumptech.glide.o.m;
import com.bumptech.glide.r.f;

public class IconRequestManager extends k {
    @Override
    public  <ResourceType> IconRequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
        return new IconRequestBuilder<>(this.c, this, resourceClass, this.d);
    }

    @Override
    public IconRequestBuilder<Bitmap> j() {
        return (IconRequestBuilder) super.j();
    }

    @Override
    public IconRequestBuilder<Drawable> k() {
        return (IconRequestBuilder<Drawable>) super.k();
    }

    @Override
    public IconRequestBuilder<Drawable> p(Integer resourceId) {
        return (IconRequestBuilder<Drawable>) super.p(resourceId);
    }

    @Override
    public IconRequestBuilder<Drawable> q(Object model) {
        return (IconRequestBuilder<Drawable>) super.q(model);
    }

    @Override
    public IconRequestBuilder<Drawable> r(String string) {
        return (IconRequestBuilder<Drawable>) super.r(string);
    }

    @Override
    protected void w(f options) {
        if(!(options instanceof IconRequestOptions)) {
            options = (new IconRequestOptions()).a(options);
        }

        super.w((f) options);
    }

    public IconRequestManager(com.bumptech.glide.c_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
