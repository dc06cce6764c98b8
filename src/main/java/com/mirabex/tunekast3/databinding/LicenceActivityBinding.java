/*
 * Inflates the licence_activity resource and binds its RelativeLayout root and five required
 * descendants: two buttons, a RelativeLayout, a ScrollViewWithScrollListener and a WebView.
 * inflate creates the tree, adds it to the given parent only when asked, and then calls bind. bind
 * resolves the ids one by one and throws on the first that cannot be found. Every field is final
 * and assigned once in the private constructor, so the references never change after bind returns.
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
import com.mirabex.tunekast3.views.ScrollViewWithScrollListener;

public final class LicenceActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button licenceAcceptButton;

  @NonNull
  public final Button licenceCancelButton;

  @NonNull
  public final RelativeLayout licenceControlsLayout;

  /**
   * Typed as the project's ScrollViewWithScrollListener, so the view found under
   * licence_scroll_view must be that class or a subclass.
   */
  @NonNull
  public final ScrollViewWithScrollListener licenceScrollView;

  @NonNull
  public final WebView licenceWebView;

  private LicenceActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button licenceAcceptButton, @NonNull Button licenceCancelButton,
      @NonNull RelativeLayout licenceControlsLayout,
      @NonNull ScrollViewWithScrollListener licenceScrollView, @NonNull WebView licenceWebView) {
    this.rootView = rootView;
    this.licenceAcceptButton = licenceAcceptButton;
    this.licenceCancelButton = licenceCancelButton;
    this.licenceControlsLayout = licenceControlsLayout;
    this.licenceScrollView = licenceScrollView;
    this.licenceWebView = licenceWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. With attachToParent false the parent may be null, and
    // the caller must add getRoot to a container later.
    View root = inflater.inflate(R.layout.licence_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenceActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.licence_accept_button;
      Button licenceAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (licenceAcceptButton == null) {
        break missingId;
      }

      id = R.id.licence_cancel_button;
      Button licenceCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (licenceCancelButton == null) {
        break missingId;
      }

      id = R.id.licence_controls_layout;
      RelativeLayout licenceControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (licenceControlsLayout == null) {
        break missingId;
      }

      id = R.id.licence_scroll_view;
      // findChildViewById is generic and its result is cast on assignment. A view with this id of
      // some other class therefore throws ClassCastException here, instead of giving null and
      // reaching the missing-view path.
      ScrollViewWithScrollListener licenceScrollView = ViewBindings.findChildViewById(rootView, id);
      if (licenceScrollView == null) {
        break missingId;
      }

      id = R.id.licence_web_view;
      WebView licenceWebView = ViewBindings.findChildViewById(rootView, id);
      if (licenceWebView == null) {
        break missingId;
      }

      return new LicenceActivityBinding((RelativeLayout) rootView, licenceAcceptButton,
          licenceCancelButton, licenceControlsLayout, licenceScrollView, licenceWebView);
    }
    // Only reached by a break out of the labelled block. id holds the lookup that failed, and
    // getResourceName gives its full package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
