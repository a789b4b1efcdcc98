package net.cytevel.batchfileselector.main.explorer.wrapper;

import android.graphics.Bitmap;

import com.bumptech.glide.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.f;

public final class IconRequestOptions extends f implements Cloneable {
    @Override
    public IconRequestOptions a(com.bumptech.glide.r.a_2<?> options) {
        return (IconRequestOptions) super.a(options);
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
    public IconRequestOptions d(Class<?> resClass) {
        return (IconRequestOptions) super.d(resClass);
    }

    @Override
    public IconRequestOptions e(j strategy) {
        return (IconRequestOptions) super.e(strategy);
    }

    @Override
    public IconRequestOptions f(l strategy) {
        return (IconRequestOptions) super.f(strategy);
    }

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
    public IconRequestOptions P(int width, int height) {
        return (IconRequestOptions) super.P(width, height);
    }

    @Override
    public IconRequestOptions Q(int size) {
        return (IconRequestOptions) super.Q(size);
    }

    @Override
    public IconRequestOptions R(g priority) {
        return (IconRequestOptions) super.R(priority);
    }

    @Override
    public <Y> IconRequestOptions V(h<Y> option, Y y) {
        return (IconRequestOptions) super.V(option, y);
    }

    @Override
    public IconRequestOptions W(com.bumptech.glide.load.g key) {
        return (IconRequestOptions) super.W(key);
    }

    @Override
    public IconRequestOptions X(float f) {
        return (IconRequestOptions) super.X(f);
    }

    @Override
    public IconRequestOptions Y(boolean param) {
        return (IconRequestOptions) super.Y(param);
    }

    @Override
    public IconRequestOptions Z(m<Bitmap> transformation) {
        return (IconRequestOptions) super.Z(transformation);
    }

    @Override
    public IconRequestOptions d0(boolean param) {
        return (IconRequestOptions) super.d0(param);
    }
}
