/*
 * Gives typed access to the web_info layout, whose FrameLayout root holds an indicator image, a
 * close image and a WebView. Both inflate overloads end in bind, which looks up each required
 * child and returns a binding only when all of them are found.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class WebInfoBinding implements ViewBinding {
  /**
   * Refers to the same FrameLayout as webInfo, because the root of this layout is itself the
   * web_info view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final FrameLayout webInfo;

  @NonNull
  public final ImageView webInfoClose;

  @NonNull
  public final WebView webInfoContent;

  private WebInfoBinding(@NonNull FrameLayout rootView, @NonNull ImageView indicatorImageView,
      @NonNull FrameLayout webInfo, @NonNull ImageView webInfoClose,
      @NonNull WebView webInfoContent) {
    this.rootView = rootView;
    this.indicatorImageView = indicatorImageView;
    this.webInfo = webInfo;
    this.webInfoClose = webInfoClose;
    this.webInfoContent = webInfoContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root's layout params without attaching it. When
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.web_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. For example, if web_info_close is absent, the WebView lookup never runs and the
    // message names that id.
    missingId: {
      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException.
      FrameLayout webInfo = (FrameLayout) rootView;

      id = R.id.web_info_close;
      ImageView webInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (webInfoClose == null) {
        break missingId;
      }

      id = R.id.web_info_content;
      WebView webInfoContent = ViewBindings.findChildViewById(rootView, id);
      if (webInfoContent == null) {
        break missingId;
      }

      return new WebInfoBinding((FrameLayout) rootView, indicatorImageView, webInfo, webInfoClose,
          webInfoContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
