/*
 * Gives typed access to the views of the act_album layout, among them a segmented group, a view
 * pager and a video player. The constructor walks the inflated tree once through mapBindings,
 * using the id-to-slot table to collect views, then casts each slot into a typed field. The
 * binding has no variables or observed fields, so its rebind cycle only sets and clears a dirty
 * flag. Callers get an instance from one of the inflate variants or from bind on an already
 * inflated root.
 */
package com.ralvomex.kdcd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvomex.kdcd.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ActAlbumBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The numbers are slots in the bindings array; slot 0 is the root, so the array needs 12
        // entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_top, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_sum, 3);
        sViewsWithIds.put(R.id.mSegmentedGroup, 4);
        sViewsWithIds.put(R.id.radioButtonOne, 5);
        sViewsWithIds.put(R.id.radioButtonTwo, 6);
        sViewsWithIds.put(R.id.viewpager, 7);
        sViewsWithIds.put(R.id.layout_show, 8);
        sViewsWithIds.put(R.id.player, 9);
        sViewsWithIds.put(R.id.iv_show, 10);
        sViewsWithIds.put(R.id.iv_close, 11);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.ImageButton ivClose;
    @NonNull
    public final android.widget.ImageView ivShow;
    @NonNull
    public final android.widget.RelativeLayout layoutShow;
    @NonNull
    public final android.widget.RelativeLayout layoutTop;
    @NonNull
    public final SegmentedGroup mSegmentedGroup;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final com.afollestad.easyvideoplayer.EasyVideoPlayer player;
    @NonNull
    public final android.widget.RadioButton radioButtonOne;
    @NonNull
    public final android.widget.RadioButton radioButtonTwo;
    @NonNull
    public final android.widget.TextView tvSum;
    @NonNull
    public final android.support.v4.view.ViewPager viewpager;

    public ActAlbumBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[2];
        this.ivClose = (android.widget.ImageButton) bindings[11];
        this.ivShow = (android.widget.ImageView) bindings[10];
        this.layoutShow = (android.widget.RelativeLayout) bindings[8];
        this.layoutTop = (android.widget.RelativeLayout) bindings[1];
        this.mSegmentedGroup = (SegmentedGroup) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's tag removes the marker that bind checks, so calling bind again on
        // this root throws.
        this.mboundView0.setTag(null);
        this.player = (com.afollestad.easyvideoplayer.EasyVideoPlayer) bindings[9];
        this.radioButtonOne = (android.widget.RadioButton) bindings[5];
        this.radioButtonTwo = (android.widget.RadioButton) bindings[6];
        this.tvSum = (android.widget.TextView) bindings[3];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[7];
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for everything, since there are no variables to track
                // separately.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id without storing anything; the binding holds no variables.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever calls for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only reads and clears the flags under the lock; there are no expressions to evaluate.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ActAlbumBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActAlbumBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which attaches the view to root when attachToRoot is true.
        return (ActAlbumBinding)DataBindingUtil.<ActAlbumBinding>inflate(inflater, com.ralvomex.kdcd.R.layout.act_album, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActAlbumBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActAlbumBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no container layout parameters apply, then binds the result.
        return bind(inflater.inflate(com.ralvomex.kdcd.R.layout.act_album, null, false), bindingComponent);
    }
    @NonNull
    public static ActAlbumBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActAlbumBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not tagged as the act_album root, including one already bound here,
        // because binding cleared its tag.
        if (!"layout/act_album_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActAlbumBinding(bindingComponent, view);
    }
}
