/*
 * Maps layout resource ids and root-view tags to the generated binding classes for four layouts.
 * getDataBinder checks that the root view carries the exact tag its layout expects before it
 * builds the matching binding. getLayoutId maps a tag string back to its layout id.
 * convertBrIdToString turns a binding id into its name through a one-entry table.
 */
package android.databinding;

import android.view.View;

import com.ralvomex.kdcd.R;
import com.ralvomex.kdcd.databinding.ActAlbumBinding;
import com.ralvomex.kdcd.databinding.ActMainBinding;
import com.ralvomex.kdcd.databinding.ActWelcomeBinding;
import com.ralvomex.kdcd.databinding.FragImageBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each of the four layouts accepts only its own "layout/<name>_0" tag. A null tag throws
    // RuntimeException, and any other tag throws IllegalArgumentException, so a binding is never
    // built on the wrong view tree.
    switch(layoutId) {
        case  R.layout.frag_image: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_image_0".equals(tag)) {
            return new FragImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_image is invalid. Received: " + tag);
        }
        case  R.layout.act_album: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_album_0".equals(tag)) {
            return new ActAlbumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_album is invalid. Received: " + tag);
        }
        case  R.layout.act_main: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_main_0".equals(tag)) {
            return new ActMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_main is invalid. Received: " + tag);
        }
        case  R.layout.act_welcome: {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_welcome_0".equals(tag)) {
            return new ActWelcomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_welcome is invalid. Received: " + tag);
        }
    }
    // Layout ids outside the four cases have no binding here and give null.
    return null;
  }

  /**
   * This multi-root form has no layouts to serve and returns null for every id.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash code only narrows the choice to one candidate, and equals then confirms it, because
    // different strings can share a hash code. A hash match with different text breaks out and
    // falls through to 0.
    final int code = tag.hashCode();
    switch(code) {
      case -167272508: {
        if(tag.equals("layout/frag_image_0")) {
          return  R.layout.frag_image;
        }
        break;
      }
      case 823853134: {
        if(tag.equals("layout/act_album_0")) {
          return  R.layout.act_album;
        }
        break;
      }
      case 796911873: {
        if(tag.equals("layout/act_welcome_0")) {
          return  R.layout.act_welcome;
        }
        break;
      }
      case 360168316: {
        if(tag.equals("layout/act_main_0")) {
          return  R.layout.act_main;
        }
        break;
      }
    }
    // 0 stands for no layout, both for a null tag and for an unknown tag.
    return 0;
  }

  public String convertBrIdToString(int localId) {
    // Only index 0 is in range and maps to "_all"; a negative index or an index of 1 or more gives
    // null instead of throwing.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[] {
      "_all"
    };
  }
}
