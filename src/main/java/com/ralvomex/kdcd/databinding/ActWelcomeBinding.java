/*
 * Holds typed references for the act_welcome layout: its root RelativeLayout and the TextView
 * tvTime. The constructor fills a two-slot array, with the root in slot 0 and the tv_time view in
 * slot 1, and the static inflate and bind methods create instances. A dirty-flag word, guarded by
 * the object's lock, only tracks whether a rebind is pending, because no variables or fields are
 * bound.
 */
package com.ralvomex.kdcd.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.kdcd.R;

public class ActWelcomeBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The single ID entry takes slot 1, since slot 0 is kept for the root. This is why mapBindings
    // is asked for 2 slots.
    sViewsWithIds.put(R.id.tv_time, 1);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  public final android.widget.TextView tvTime;

  /**
   * Starts with all bits set. The constructor's invalidateAll call narrows it to 1, which still
   * counts as pending.
   */
  private long mDirtyFlags = -1;
  public ActWelcomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Removes the layout marker tag from the root after mapping.
    this.mboundView0.setTag(null);
    this.tvTime = (android.widget.TextView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  @NonNull
  public static ActWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<ActWelcomeBinding>inflate(inflater, com.ralvomex.kdcd.R.layout.act_welcome, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent and then routes through bind, so the tag check runs here too.
    return bind(inflater.inflate(com.ralvomex.kdcd.R.layout.act_welcome, null, false), bindingComponent);
  }
  @NonNull
  public static ActWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActWelcomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    if (!"layout/act_welcome_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActWelcomeBinding(bindingComponent, view);
  }
}
