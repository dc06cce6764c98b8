/*
 * Binds a spinner dropdown item whose whole layout is one CheckedTextView. There are no children
 * to look up, so bind only casts the root, and text1 and the root are the same view.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mirabex.tunekast3.R;

import java.util.Objects;

public final class RegistrationSpinnerDropdownViewBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private RegistrationSpinnerDropdownViewBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationSpinnerDropdownViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationSpinnerDropdownViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.registration_spinner_dropdown_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationSpinnerDropdownViewBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException carrying the message "rootView", since no child
    // lookup runs here that would otherwise touch the view.
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the inflated or passed root is not a CheckedTextView.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new RegistrationSpinnerDropdownViewBinding((CheckedTextView) rootView, text1);
  }
}
