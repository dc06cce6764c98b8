/*
 * Binds the follow_us_layout views, a line view and a title text, to final fields under a
 * RelativeLayout root. Each inflate path inflates without attaching, optionally adds the root to a
 * parent, then calls bind. bind throws a NullPointerException naming the first child id it cannot
 * find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class FollowUsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View followUsLineView;

  @NonNull
  public final TextView followUsTitle;

  private FollowUsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View followUsLineView,
      @NonNull TextView followUsTitle) {
    this.rootView = rootView;
    this.followUsLineView = followUsLineView;
    this.followUsTitle = followUsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowUsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowUsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes parent only the source of layout params. With attachToParent true and a
    // null parent, the call throws at addView.
    View root = inflater.inflate(R.layout.follow_us_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowUsLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // Example: with follow_us_line_view present and follow_us_title absent, id ends at
    // R.id.follow_us_title, and that name appears in the message.
    missingId: {
      id = R.id.follow_us_line_view;
      View followUsLineView = ViewBindings.findChildViewById(rootView, id);
      if (followUsLineView == null) {
        break missingId;
      }

      id = R.id.follow_us_title;
      TextView followUsTitle = ViewBindings.findChildViewById(rootView, id);
      if (followUsTitle == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of another type fails only once both
      // children have been found.
      return new FollowUsLayoutBinding((RelativeLayout) rootView, followUsLineView, followUsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
