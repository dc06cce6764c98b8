/*
 * Binds four ImageViews of the flip_digit_layout layout to final fields. inflate does not create a
 * separate root: it adds the layout's content straight into a required parent and binds that
 * parent, so getRoot returns the parent that was passed in. bind throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

import java.util.Objects;

public final class FlipDigitLayoutBinding implements ViewBinding {
  /**
   * A plain View rather than a layout type, because it is whatever container bind was given.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView flipDown;

  @NonNull
  public final ImageView flipDownBack;

  @NonNull
  public final ImageView flipUp;

  @NonNull
  public final ImageView flipUpBack;

  private FlipDigitLayoutBinding(@NonNull View rootView, @NonNull ImageView flipDown,
      @NonNull ImageView flipDownBack, @NonNull ImageView flipUp, @NonNull ImageView flipUpBack) {
    this.rootView = rootView;
    this.flipDown = flipDown;
    this.flipDownBack = flipDownBack;
    this.flipUp = flipUp;
    this.flipUpBack = flipUpBack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlipDigitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message parent before any inflating, since the two-argument inflate
    // below attaches to that parent.
    Objects.requireNonNull(parent, "parent");
    // This overload attaches the inflated content to parent and returns parent, so its return
    // value is not needed.
    inflater.inflate(R.layout.flip_digit_layout, parent);
    return bind(parent);
  }

  /**
   * Checks flip_down, flip_down_back, flip_up and flip_up_back in that order. If several are
   * absent, only the first in that order is reported.
   */
  @NonNull
  public static FlipDigitLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.flip_down;
      ImageView flipDown = ViewBindings.findChildViewById(rootView, id);
      if (flipDown == null) {
        break missingId;
      }

      id = R.id.flip_down_back;
      ImageView flipDownBack = ViewBindings.findChildViewById(rootView, id);
      if (flipDownBack == null) {
        break missingId;
      }

      id = R.id.flip_up;
      ImageView flipUp = ViewBindings.findChildViewById(rootView, id);
      if (flipUp == null) {
        break missingId;
      }

      id = R.id.flip_up_back;
      ImageView flipUpBack = ViewBindings.findChildViewById(rootView, id);
      if (flipUpBack == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View subtype that holds these children can be bound.
      return new FlipDigitLayoutBinding(rootView, flipDown, flipDownBack, flipUp, flipUpBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
