/*
 * Wraps the ad_button layout, whose only bound view is its RelativeLayout root. bind therefore
 * performs no child lookups and cannot fail with a missing id.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

public final class AdButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root, exposed under a layout-specific name.
   */
  @NonNull
  public final RelativeLayout adButtonFrame;

  private AdButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adButtonFrame) {
    this.rootView = rootView;
    this.adButtonFrame = adButtonFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below; a given parent only supplies the root's layout params, and
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.ad_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdButtonBinding bind(@NonNull View rootView) {
    // There is no lookup that would fail first, so a null root is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than RelativeLayout throws ClassCastException at this cast.
    RelativeLayout adButtonFrame = (RelativeLayout) rootView;

    return new AdButtonBinding((RelativeLayout) rootView, adButtonFrame);
  }
}
