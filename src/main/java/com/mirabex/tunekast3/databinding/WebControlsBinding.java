/*
 * Binds the web_controls layout, whose RelativeLayout root is exposed both as the root and as
 * webControls, to typed fields for an indicator image, back, forward and exit images, a WebView, a
 * header layout and a title text. The inflate overloads build the tree and pass it to bind. bind
 * checks each required child in a fixed order and throws for the first one missing. Otherwise it
 * returns a binding whose eight public fields are final for its lifetime.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class WebControlsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Same instance as rootView, reached through a cast of the root rather than through a lookup.
   */
  @NonNull
  public final RelativeLayout webControls;

  @NonNull
  public final ImageView webControlsBack;

  @NonNull
  public final WebView webControlsContent;

  @NonNull
  public final ImageView webControlsExit;

  @NonNull
  public final ImageView webControlsForward;

  @NonNull
  public final RelativeLayout webControlsHeader;

  @NonNull
  public final TextView webControlsTitle;

  private WebControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView indicatorImageView, @NonNull RelativeLayout webControls,
      @NonNull ImageView webControlsBack, @NonNull WebView webControlsContent,
      @NonNull ImageView webControlsExit, @NonNull ImageView webControlsForward,
      @NonNull RelativeLayout webControlsHeader, @NonNull TextView webControlsTitle) {
    this.rootView = rootView;
    this.indicatorImageView = indicatorImageView;
    this.webControls = webControls;
    this.webControlsBack = webControlsBack;
    this.webControlsContent = webControlsContent;
    this.webControlsExit = webControlsExit;
    this.webControlsForward = webControlsForward;
    this.webControlsHeader = webControlsHeader;
    this.webControlsTitle = webControlsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that parent can supply layout params; attaching
    // happens only through addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.web_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebControlsBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so that a break out of the block reports the right child.
    int id;
    missingId: {
      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // This cast runs after the indicator image is found; a root of another class fails here with
      // ClassCastException before any later child is checked.
      RelativeLayout webControls = (RelativeLayout) rootView;

      // The remaining six lookups run in declaration order: back, content, exit, forward, header,
      // title.
      id = R.id.web_controls_back;
      ImageView webControlsBack = ViewBindings.findChildViewById(rootView, id);
      if (webControlsBack == null) {
        break missingId;
      }

      id = R.id.web_controls_content;
      WebView webControlsContent = ViewBindings.findChildViewById(rootView, id);
      if (webControlsContent == null) {
        break missingId;
      }

      id = R.id.web_controls_exit;
      ImageView webControlsExit = ViewBindings.findChildViewById(rootView, id);
      if (webControlsExit == null) {
        break missingId;
      }

      id = R.id.web_controls_forward;
      ImageView webControlsForward = ViewBindings.findChildViewById(rootView, id);
      if (webControlsForward == null) {
        break missingId;
      }

      id = R.id.web_controls_header;
      RelativeLayout webControlsHeader = ViewBindings.findChildViewById(rootView, id);
      if (webControlsHeader == null) {
        break missingId;
      }

      id = R.id.web_controls_title;
      TextView webControlsTitle = ViewBindings.findChildViewById(rootView, id);
      if (webControlsTitle == null) {
        break missingId;
      }

      // Built only when the indicator and all six web_controls children exist and the root is a
      // RelativeLayout.
      return new WebControlsBinding((RelativeLayout) rootView, indicatorImageView, webControls,
          webControlsBack, webControlsContent, webControlsExit, webControlsForward,
          webControlsHeader, webControlsTitle);
    }
    // For example, with back and content present but exit missing, the search ends at
    // web_controls_exit, and forward, header and title are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
