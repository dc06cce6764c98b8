/*
 * Binds the header_layout views, a Button for going back and a title text, under a RelativeLayout
 * root. Inflation produces the root, optionally adds it to a parent, and bind checks both children
 * by id. If one is missing, bind throws a NullPointerException with the resource name of the first
 * missing one.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class HeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as Button. If the view with this id in the inflated layout is another class, the typed
   * assignment throws ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final Button headerBackButton;

  @NonNull
  public final TextView headerTitleTextview;

  private HeaderLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button headerBackButton,
      @NonNull TextView headerTitleTextview) {
    this.rootView = rootView;
    this.headerBackButton = headerBackButton;
    this.headerTitleTextview = headerTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    // The back button is checked first and then the title, so when both are absent only
    // header_back_button is named.
    missingId: {
      id = R.id.header_back_button;
      Button headerBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButton == null) {
        break missingId;
      }

      id = R.id.header_title_textview;
      TextView headerTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextview == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of another type fails only once every
      // child has been found.
      return new HeaderLayoutBinding((RelativeLayout) rootView, headerBackButton,
          headerTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
