/*
 * Binds the header_default_layout views: an image back button and a title text under a
 * RelativeLayout root, which is also exposed as headerLayout. Inflation produces the root,
 * optionally attaches it and hands it to bind. bind checks each child by id and throws a
 * NullPointerException naming the first one missing.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class HeaderDefaultLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An ImageView here, while HeaderLayoutBinding binds the same id name as a Button. Each binding
   * accepts only its own layout's view type.
   */
  @NonNull
  public final ImageView headerBackButton;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerTitleTextview;

  private HeaderDefaultLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headerBackButton, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerTitleTextview) {
    this.rootView = rootView;
    this.headerBackButton = headerBackButton;
    this.headerLayout = headerLayout;
    this.headerTitleTextview = headerTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; the parent only supplies layout params until addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.header_default_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDefaultLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.header_back_button;
      ImageView headerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButton == null) {
        break missingId;
      }

      // Sits between the two lookups but does not change id, so a failed title lookup still
      // reports header_title_textview. A root of another type throws ClassCastException here.
      RelativeLayout headerLayout = (RelativeLayout) rootView;

      id = R.id.header_title_textview;
      TextView headerTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextview == null) {
        break missingId;
      }

      return new HeaderDefaultLayoutBinding((RelativeLayout) rootView, headerBackButton,
          headerLayout, headerTitleTextview);
    }
    // Reached only after a break; the resource name of the id left set becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
