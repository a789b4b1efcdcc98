/*
 * Lays out child views as a single-choice group whose selection is one index, kept in a SaveState
 * created lazily through saveStateDelegate. Each layout pass gives every child a click listener. A
 * click stores that child's index, re-marks the children and then notifies
 * onSelectChangedListener. When the view's state is saved, that same SaveState is returned with
 * the parent's state inside it, and on restore it is swapped back in.
 */
package net.cytevel.mylibrary.common.view;

import L2.l_2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import delegates.PropertyDelegates;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import res.Ids;

import x2.q_2;

public final class ViewSelectionRadioGroup extends LinearLayout {
    private l_2 onSelectChangedListener;
    private Integer defaultIndex = 0;
    /**
     * Created on first access from a SaveStateFactory bound to this view; getSaveState and
     * setSaveState go through this delegate.
     */
    private final O2.a_2 saveStateDelegate = PropertyDelegates.lazyMutable(new SaveStateFactory(this));
    /**
     * Descriptor for the saveState property, passed as the key in every b and a call on
     * saveStateDelegate.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ViewSelectionRadioGroup.class, "saveState", "getSaveState()Lnet/cytevel/mylibrary/common/view/ViewSelectionRadioGroup$SaveState;", 0))};

    public static final class SaveState implements Parcelable {
        private Integer selectedIndex;
        private Parcelable superState;

        public static final class SaveStateCreator implements Parcelable.Creator<SaveState> {
            @Override
            public final SaveState createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // Reads in the order writeToParcel writes: a presence flag, then the index only
                // when the flag is nonzero, then the parent state.
                return new SaveState(parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt()), parcel.readParcelable(SaveState.class.getClassLoader()));
            }

            @Override
            public final SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        }

        public SaveState(Integer selectedIndex, Parcelable superState) {
            this.selectedIndex = selectedIndex;
            this.superState = superState;
        }

        /**
         * When bit 2 of mask is set, the given superState is dropped and null is stored; marker is
         * ignored.
         */
        public SaveState(Integer selectedIndex, Parcelable superState, int mask, DefaultConstructorMarker marker) {
            this(selectedIndex, (mask & 2) != 0 ? null : superState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SaveState)) {
                return false;
            }
            SaveState saveState = (SaveState) obj;
            return Intrinsics.areEqual(this.selectedIndex, saveState.selectedIndex) && Intrinsics.areEqual(this.superState, saveState.superState);
        }

        public final Integer getSelectedIndex() {
            return this.selectedIndex;
        }

        public final Parcelable getSuperState() {
            return this.superState;
        }

        public int hashCode() {
            Integer index = this.selectedIndex;
            int superStateHash = 0;
            // Null fields count as 0, so index 2 with no parent state gives 2 * 31 + 0 = 62.
            int indexHash = (index == null ? 0 : index.hashCode()) * 31;
            Parcelable parcelable = this.superState;
            if (parcelable != null) {
                superStateHash = parcelable.hashCode();
            }
            return indexHash + superStateHash;
        }

        public final void setSelectedIndex(Integer selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public final void setSuperState(Parcelable superState) {
            this.superState = superState;
        }

        public String toString() {
            return "SaveState(selectedIndex=" + this.selectedIndex + ", superState=" + this.superState + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "out");
            Integer index = this.selectedIndex;
            // writeInt cannot carry null, so a flag comes first: index 2 is written as 1, 2, while
            // null is a single 0.
            if (index == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(index.intValue());
            }
            parcel.writeParcelable(this.superState, flags);
        }

        public static final Parcelable.Creator<SaveState> CREATOR = new SaveStateCreator();
    }

    private static final void handleChildClick(ViewSelectionRadioGroup group, int index, View view) {
        Intrinsics.checkNotNullParameter(group, "this$0");
        // Selection is applied before the listener runs, so the children already show it when it
        // is notified.
        group.selectIndex(Integer.valueOf(index));
        l_2 listener = group.onSelectChangedListener;
        if (listener != null) {
            // The listener gets the group's id, not the clicked index; the index stays readable
            // through getSaveState.
            listener.k(group.getId());
        }
    }

    private final void updateSelection() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only the child whose position equals the stored index is selected, so a null index,
            // or one at or past childCount, selects none.
            getChildAt(i).setSelected(getSaveState().getSelectedIndex() != null && getSaveState().getSelectedIndex().intValue() == i);
        }
    }

    /**
     * Never notifies onSelectChangedListener; only clicks handled in handleChildClick do that.
     */
    public final void selectIndex(Integer index) {
        getSaveState().setSelectedIndex(index);
        updateSelection();
    }

    public final l_2 getOnSelectChangedListener() {
        return this.onSelectChangedListener;
    }

    public final void setOnSelectChangedListener(l_2 listener) {
        this.onSelectChangedListener = listener;
    }

    public ViewSelectionRadioGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // -1 means the view has no id. Android saves a view's state only when it has an id, so
        // this fallback id lets the selection survive recreation.
        if (getId() == View.NO_ID) {
            setId(Ids.viewSelectionRadioGroup);
        }
    }

    public final Integer getDefaultIndex() {
        return this.defaultIndex;
    }

    public final SaveState getSaveState() {
        return (SaveState) this.saveStateDelegate.b(this, delegatedProperties[0]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            final int position = index;
            // Reattached on every layout pass, which replaces any listener a child had and covers
            // newly added children; position fixes the index for this click.
            getChildAt(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ViewSelectionRadioGroup.handleChildClick(ViewSelectionRadioGroup.this, position, view);
                }
            });
        }
        // Applies the stored index to the children present after this layout.
        updateSelection();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        Object result;
        SaveState saveState = parcelable instanceof SaveState ? (SaveState) parcelable : null;
        if (saveState != null) {
            // The parent's part is handed to super before this SaveState replaces the current one.
            super.onRestoreInstanceState(saveState.getSuperState());
            setSaveState(saveState);
            updateSelection();
            return;
        }
        // Any other Parcelable goes straight to the parent. A Throwable from that call is caught
        // and wrapped into result, which is then passed to q_2.a.
        try {
            q_2.a_2 companion = q_2.f;
            super.onRestoreInstanceState(parcelable);
            result = q_2.b(Unit.INSTANCE);
        } catch (Throwable th) {
            q_2.a_2 companion = q_2.f;
            result = q_2.b(ResultKt.createFailure(th));
        }
        q_2.a(result);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SaveState saveState = getSaveState();
        // Fills in the object the delegate already holds and returns it, so the saved Parcelable
        // and the live state are the same instance.
        saveState.setSuperState(super.onSaveInstanceState());
        return saveState;
    }

    public final void setDefaultIndex(Integer defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public final void setSaveState(SaveState saveState) {
        Intrinsics.checkNotNullParameter(saveState, "<set-?>");
        this.saveStateDelegate.a(this, delegatedProperties[0], saveState);
    }
}
