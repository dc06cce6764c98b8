/*
 * Wraps the media_library_content_type_group layout, whose whole tree is a single TextView.
 * inflate creates that view and bind casts it, so the binding holds one view under two names.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

public final class MediaLibraryContentTypeGroupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same TextView that getRoot returns, because the layout has no children to look up.
   */
  @NonNull
  public final TextView contentTypeGroup1;

  private MediaLibraryContentTypeGroupBinding(@NonNull TextView rootView,
      @NonNull TextView contentTypeGroup1) {
    this.rootView = rootView;
    this.contentTypeGroup1 = contentTypeGroup1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaLibraryContentTypeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaLibraryContentTypeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for its layout params and attached by the addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.media_library_content_type_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaLibraryContentTypeGroupBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView; a non-null root that is not
    // a TextView fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView contentTypeGroup1 = (TextView) rootView;

    return new MediaLibraryContentTypeGroupBinding((TextView) rootView, contentTypeGroup1);
  }
}
