/*
 * Binds the web_content_layout tree, which has a RelativeLayout root, to typed fields for an ad
 * banner container, a WebView, a back-button area, an indicator image and a header layout. inflate
 * builds the tree and delegates to bind. bind resolves each child by id in declaration order,
 * casts the root itself as the main layout, and throws naming the first id it cannot find.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class WebContentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final WebView content;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Refers to the same RelativeLayout as rootView; both names reach the root.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout scheduleHeaderLayout;

  private WebContentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull WebView content,
      @NonNull FrameLayout headerBackButtonArea, @NonNull ImageView indicatorImageView,
      @NonNull RelativeLayout mainLayout, @NonNull RelativeLayout scheduleHeaderLayout) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.content = content;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
    this.mainLayout = mainLayout;
    this.scheduleHeaderLayout = scheduleHeaderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the explicit addView below attaches the root, so attachToParent with a null parent is
    // not allowed.
    View root = inflater.inflate(R.layout.web_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebContentLayoutBinding bind(@NonNull View rootView) {
    // Updated ahead of each search so the shared error path can name the failing lookup.
    int id;
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.content;
      WebView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; this happens after four children are found, so a
      // root that is not a RelativeLayout throws ClassCastException only at that point.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      // The header is the last required child; if it is absent, id stays at schedule_header_layout
      // for the message.
      id = R.id.schedule_header_layout;
      RelativeLayout scheduleHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleHeaderLayout == null) {
        break missingId;
      }

      return new WebContentLayoutBinding((RelativeLayout) rootView, adBannerContainer, content,
          headerBackButtonArea, indicatorImageView, mainLayout, scheduleHeaderLayout);
    }
    // getResourceName turns the numeric id into its full resource name, so the message reads, for
    // example, "Missing required view with ID: " followed by the name of the content id when the
    // WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
