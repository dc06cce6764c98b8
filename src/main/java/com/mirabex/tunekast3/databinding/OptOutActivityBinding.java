/*
 * Binds the opt_out_activity layout under its RelativeLayout root: an accept and a cancel button,
 * a WebView for the content, and the header and button RelativeLayouts. inflate creates the tree
 * and forwards the root to bind. bind resolves the five children in a fixed order and constructs
 * the binding only when all of them are present. A missing child stops the sequence at once and
 * becomes a NullPointerException naming its resource ID, so later children are never looked up.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class OptOutActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button optOutAcceptButton;

  @NonNull
  public final RelativeLayout optOutButtonLayout;

  @NonNull
  public final Button optOutCancelButton;

  /**
   * Holds the content WebView; bind only finds it and does not load anything into it.
   */
  @NonNull
  public final WebView optOutContent;

  @NonNull
  public final RelativeLayout optOutHeaderLayout;

  private OptOutActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button optOutAcceptButton, @NonNull RelativeLayout optOutButtonLayout,
      @NonNull Button optOutCancelButton, @NonNull WebView optOutContent,
      @NonNull RelativeLayout optOutHeaderLayout) {
    this.rootView = rootView;
    this.optOutAcceptButton = optOutAcceptButton;
    this.optOutButtonLayout = optOutButtonLayout;
    this.optOutCancelButton = optOutCancelButton;
    this.optOutContent = optOutContent;
    this.optOutHeaderLayout = optOutHeaderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptOutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptOutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.opt_out_activity, parent, false);
    // attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptOutActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Lookups run in the order accept button, button layout, cancel button, content, header; with
    // several views absent, the first in this order is the one reported.
    missingId: {
      id = R.id.opt_out_accept_button;
      Button optOutAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (optOutAcceptButton == null) {
        break missingId;
      }

      id = R.id.opt_out_button_layout;
      RelativeLayout optOutButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (optOutButtonLayout == null) {
        break missingId;
      }

      id = R.id.opt_out_cancel_button;
      Button optOutCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (optOutCancelButton == null) {
        break missingId;
      }

      id = R.id.opt_out_content;
      // The result is typed through the generic return of findChildViewById, so a view with this
      // ID that is not a WebView throws ClassCastException on assignment.
      WebView optOutContent = ViewBindings.findChildViewById(rootView, id);
      if (optOutContent == null) {
        break missingId;
      }

      id = R.id.opt_out_header_layout;
      RelativeLayout optOutHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (optOutHeaderLayout == null) {
        break missingId;
      }

      // All five children were found, so the instance handed out has no null field; the root is
      // cast to RelativeLayout here and throws ClassCastException if it has another type.
      return new OptOutActivityBinding((RelativeLayout) rootView, optOutAcceptButton,
          optOutButtonLayout, optOutCancelButton, optOutContent, optOutHeaderLayout);
    }
    // Reached only through a break, when id holds the ID of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
