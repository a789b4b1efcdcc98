package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.g;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.e_2;

public class IconRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    IconRequestBuilder(com.bumptech.glide.c_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @Override
    public IconRequestBuilder<TranscodeType> e(com.bumptech.glide.load.o.j strategy) {
        return (IconRequestBuilder) super.e(strategy);
    }

    @Override
    public  IconRequestBuilder<TranscodeType> f(l strategy) {
        return (IconRequestBuilder) super.f(strategy);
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
    public IconRequestBuilder<TranscodeType> P(int width, int height) {
        return (IconRequestBuilder) super.P(width, height);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Q(int size) {
        return (IconRequestBuilder) super.Q(size);
    }

    @Override
    public IconRequestBuilder<TranscodeType> R(g priority) {
        return (IconRequestBuilder) super.R(priority);
    }

    @Override
    public <Y> IconRequestBuilder<TranscodeType> V(h<Y> option, Y y) {
        return (IconRequestBuilder) super.V(option, y);
    }

    @Override
    public IconRequestBuilder<TranscodeType> W(com.bumptech.glide.load.g key) {
        return (IconRequestBuilder) super.W(key);
    }

    @Override
    public IconRequestBuilder<TranscodeType> X(float f) {
        return (IconRequestBuilder) super.X(f);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Y(boolean param) {
        return (IconRequestBuilder) super.Y(param);
    }

    @Override
    public IconRequestBuilder<TranscodeType> Z(m<Bitmap> transformation) {
        return (IconRequestBuilder) super.Z(transformation);
    }

    @Override
    public IconRequestBuilder<TranscodeType> d0(boolean param) {
        return (IconRequestBuilder) super.d0(param);
    }



    @Override
    public IconRequestBuilder<TranscodeType> r0(Integer resourceId) {
        return (IconRequestBuilder) super.r0(resourceId);
    }

    @Override
    public IconRequestBuilder<TranscodeType> s0(Object model) {
        super.s0(model);
        return (IconRequestBuilder) this;
    }

    @Override
    public IconRequestBuilder<TranscodeType> t0(String string) {
        super.t0(string);
        return (IconRequestBuilder) this;
    }

    @Override
    public IconRequestBuilder<TranscodeType> e0(e_2<TranscodeType> listener) {
        super.e0(listener);
        return (IconRequestBuilder) this;
    }

    @Override
    public IconRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a_2<?> options) {
        return (IconRequestBuilder) super.a(options);
    }

    @Override
    public IconRequestBuilder<TranscodeType> clone() {
        return (IconRequestBuilder) super.clone();
    }

    @Override
    public IconRequestBuilder<TranscodeType> d(Class<?> resClass) {
        return (IconRequestBuilder) super.d(resClass);
    }
}
