/*
 * Binds the privacy_layout views: a web view, accept and cancel buttons, and the layout that holds
 * those controls. inflate loads the layout and passes its root to bind. bind looks up all four
 * children by id before the private constructor stores them. A child absent from the tree ends
 * binding with a NullPointerException carrying that child's resource name.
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

public final class PrivacyLayoutBinding implements ViewBinding {
  /**
   * Same object as the view given to bind, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button licenceAcceptButton;

  @NonNull
  public final Button licenceCancelButton;

  @NonNull
  public final RelativeLayout licenceControlsLayout;

  @NonNull
  public final WebView licenceWebView;

  private PrivacyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button licenceAcceptButton, @NonNull Button licenceCancelButton,
      @NonNull RelativeLayout licenceControlsLayout, @NonNull WebView licenceWebView) {
    this.rootView = rootView;
    this.licenceAcceptButton = licenceAcceptButton;
    this.licenceCancelButton = licenceCancelButton;
    this.licenceControlsLayout = licenceControlsLayout;
    this.licenceWebView = licenceWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so that it returns the layout root rather than
    // the parent. Passing parent only shapes the root's layout params. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.privacy_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null one breaks out with id still holding that
    // view's id. For example, if licence_web_view is absent, the three earlier lookups succeed,
    // the fourth breaks, and the message names licence_web_view.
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

      id = R.id.licence_web_view;
      WebView licenceWebView = ViewBindings.findChildViewById(rootView, id);
      if (licenceWebView == null) {
        break missingId;
      }

      // Only reached after all four lookups returned views. A root that is not a RelativeLayout
      // fails this cast.
      return new PrivacyLayoutBinding((RelativeLayout) rootView, licenceAcceptButton,
          licenceCancelButton, licenceControlsLayout, licenceWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
