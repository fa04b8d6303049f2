/*
 * Holds typed references to the views of the act_main layout, found once when the binding is
 * built. A static table gives each view ID a slot number, and the constructor has mapBindings walk
 * the root view to fill a 35-slot array, then casts each slot into its field. Instances come from
 * the static inflate and bind methods, and bind accepts only a root tagged "layout/act_main_0". A
 * single dirty-flag word, guarded by the object's lock, records whether a rebind is pending; since
 * nothing is bound to data, running the bindings only clears it.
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

public class ActMainBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.iv_bitmap, 1);
    sViewsWithIds.put(R.id.topPanel, 2);
    sViewsWithIds.put(R.id.iv_back, 3);
    sViewsWithIds.put(R.id.iv_photo, 4);
    sViewsWithIds.put(R.id.iv_video, 5);
    sViewsWithIds.put(R.id.tv_video_time, 6);
    sViewsWithIds.put(R.id.iv_light, 7);
    sViewsWithIds.put(R.id.iv_speed, 8);
    sViewsWithIds.put(R.id.iv_onekeyback, 9);
    sViewsWithIds.put(R.id.iv_gyro, 10);
    sViewsWithIds.put(R.id.iv_eye, 11);
    sViewsWithIds.put(R.id.iv_head_mode, 12);
    sViewsWithIds.put(R.id.iv_3d, 13);
    sViewsWithIds.put(R.id.iv_joy_or_track, 14);
    sViewsWithIds.put(R.id.record_flag, 15);
    sViewsWithIds.put(R.id.show_datetime, 16);
    sViewsWithIds.put(R.id.layout_track_type, 17);
    sViewsWithIds.put(R.id.spinner, 18);
    sViewsWithIds.put(R.id.tv_tracking_type, 19);
    sViewsWithIds.put(R.id.btn_start_track, 20);
    sViewsWithIds.put(R.id.layout_bottom, 21);
    sViewsWithIds.put(R.id.iv_lrhandswitch, 22);
    sViewsWithIds.put(R.id.iv_cameran_up, 23);
    sViewsWithIds.put(R.id.iv_cameran_down, 24);
    sViewsWithIds.put(R.id.iv_fly_updown, 25);
    sViewsWithIds.put(R.id.iv_jiaozheng, 26);
    sViewsWithIds.put(R.id.iv_album, 27);
    sViewsWithIds.put(R.id.lbseek_bar, 28);
    sViewsWithIds.put(R.id.lseek_bar, 29);
    sViewsWithIds.put(R.id.view_joy_left, 30);
    sViewsWithIds.put(R.id.rbseek_bar, 31);
    sViewsWithIds.put(R.id.rseek_bar, 32);
    sViewsWithIds.put(R.id.view_joy_right, 33);
    sViewsWithIds.put(R.id.screen_flash, 34);
  }
  // views
  @NonNull
  public final android.widget.Button btnStartTrack;
  @NonNull
  public final android.widget.ImageView iv3d;
  @NonNull
  public final android.widget.ImageView ivAlbum;
  @NonNull
  public final android.widget.ImageView ivBack;
  @NonNull
  public final android.widget.ImageView ivBitmap;
  @NonNull
  public final android.widget.ImageView ivCameranDown;
  @NonNull
  public final android.widget.ImageView ivCameranUp;
  @NonNull
  public final android.widget.ImageView ivEye;
  @NonNull
  public final android.widget.ImageView ivFlyUpdown;
  @NonNull
  public final android.widget.ImageView ivGyro;
  @NonNull
  public final android.widget.ImageView ivHeadMode;
  @NonNull
  public final android.widget.ImageView ivJiaozheng;
  @NonNull
  public final android.widget.ImageView ivJoyOrTrack;
  @NonNull
  public final android.widget.ImageView ivLight;
  @NonNull
  public final android.widget.ImageView ivLrhandswitch;
  @NonNull
  public final android.widget.ImageView ivOnekeyback;
  @NonNull
  public final android.widget.ImageView ivPhoto;
  @NonNull
  public final android.widget.ImageView ivSpeed;
  @NonNull
  public final android.widget.ImageView ivVideo;
  @NonNull
  public final android.widget.LinearLayout layoutBottom;
  @NonNull
  public final android.widget.RelativeLayout layoutTrackType;
  @NonNull
  public final android.widget.SeekBar lbseekBar;
  @NonNull
  public final com.ralvomex.air.view.VerticalSeekBar lseekBar;
  /**
   * The root RelativeLayout, kept private. It has no entry in the ID table and so lands in slot 0
   * of the mapped array.
   */
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  public final android.widget.SeekBar rbseekBar;
  @NonNull
  public final android.widget.TextView recordFlag;
  @NonNull
  public final com.ralvomex.air.view.VerticalSeekBar rseekBar;
  @NonNull
  public final android.widget.FrameLayout screenFlash;
  @NonNull
  public final android.widget.TextView showDatetime;
  @NonNull
  public final android.widget.Spinner spinner;
  @NonNull
  public final android.widget.LinearLayout topPanel;
  @NonNull
  public final android.widget.TextView tvTrackingType;
  @NonNull
  public final android.widget.TextView tvVideoTime;
  @NonNull
  public final com.ralvomex.air.view.JoystickViewLeft viewJoyLeft;
  @NonNull
  public final com.ralvomex.air.view.JoystickViewRight viewJoyRight;
  /**
   * Dirty bits. The field starts at -1 with all bits set, and the constructor's invalidateAll call
   * resets it to 1, so a new binding reports pending bindings until executeBindings runs.
   */
  private long mDirtyFlags = -1;
  /**
   * Maps every view under root in one pass and casts each slot to its field. The count 35 is one
   * more than the highest slot in the table. For example, R.id.btn_start_track maps to 20 above,
   * so btnStartTrack is read from bindings[20]. A view of another class at that ID would fail the
   * cast with ClassCastException.
   */
  public ActMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
    this.btnStartTrack = (android.widget.Button) bindings[20];
    this.iv3d = (android.widget.ImageView) bindings[13];
    this.ivAlbum = (android.widget.ImageView) bindings[27];
    this.ivBack = (android.widget.ImageView) bindings[3];
    this.ivBitmap = (android.widget.ImageView) bindings[1];
    this.ivCameranDown = (android.widget.ImageView) bindings[24];
    this.ivCameranUp = (android.widget.ImageView) bindings[23];
    this.ivEye = (android.widget.ImageView) bindings[11];
    this.ivFlyUpdown = (android.widget.ImageView) bindings[25];
    this.ivGyro = (android.widget.ImageView) bindings[10];
    this.ivHeadMode = (android.widget.ImageView) bindings[12];
    this.ivJiaozheng = (android.widget.ImageView) bindings[26];
    this.ivJoyOrTrack = (android.widget.ImageView) bindings[14];
    this.ivLight = (android.widget.ImageView) bindings[7];
    this.ivLrhandswitch = (android.widget.ImageView) bindings[22];
    this.ivOnekeyback = (android.widget.ImageView) bindings[9];
    this.ivPhoto = (android.widget.ImageView) bindings[4];
    this.ivSpeed = (android.widget.ImageView) bindings[8];
    this.ivVideo = (android.widget.ImageView) bindings[5];
    this.layoutBottom = (android.widget.LinearLayout) bindings[21];
    this.layoutTrackType = (android.widget.RelativeLayout) bindings[17];
    this.lbseekBar = (android.widget.SeekBar) bindings[28];
    this.lseekBar = (com.ralvomex.air.view.VerticalSeekBar) bindings[29];
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Removes the layout marker tag from the root once it has been used to map the views.
    this.mboundView0.setTag(null);
    this.rbseekBar = (android.widget.SeekBar) bindings[31];
    this.recordFlag = (android.widget.TextView) bindings[15];
    this.rseekBar = (com.ralvomex.air.view.VerticalSeekBar) bindings[32];
    this.screenFlash = (android.widget.FrameLayout) bindings[34];
    this.showDatetime = (android.widget.TextView) bindings[16];
    this.spinner = (android.widget.Spinner) bindings[18];
    this.topPanel = (android.widget.LinearLayout) bindings[2];
    this.tvTrackingType = (android.widget.TextView) bindings[19];
    this.tvVideoTime = (android.widget.TextView) bindings[6];
    this.viewJoyLeft = (com.ralvomex.air.view.JoystickViewLeft) bindings[30];
    this.viewJoyRight = (com.ralvomex.air.view.JoystickViewRight) bindings[33];
    // Attaches this binding to the root view. invalidateAll then marks it dirty and requests the
    // first rebind.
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
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return android.databinding.DataBindingUtil.<ActMainBinding>inflate(inflater, com.ralvomex.kdcd.R.layout.act_main, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(com.ralvomex.kdcd.R.layout.act_main, null, false), bindingComponent);
  }
  @NonNull
  public static ActMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ActMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    if (!"layout/act_main_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActMainBinding(bindingComponent, view);
  }
}
