/*
 * Collects typed references to the downloads screen: a header with an edit button, and a search
 * bar with an edit field plus clear and cancel buttons. It also holds the list view, two labels, a
 * back area, an indicator and an ad container. inflate creates the tree from
 * R.layout.downloads_activity and delegates to bind, which looks up sixteen children by id in
 * field order and passes them with the root to the private constructor. Any missing child stops
 * binding with a NullPointerException naming it, so a returned binding has every field set.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class DownloadsActivityBinding implements ViewBinding {
  /**
   * Top of the inflated tree. getRoot returns it, and downloadsLayout holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final Button downloadsHeaderButtonEdit;

  @NonNull
  public final RelativeLayout downloadsHeaderLayout;

  @NonNull
  public final ImageView downloadsIcSearch;

  /**
   * Not a child lookup: bind assigns the root itself here, so this equals getRoot().
   */
  @NonNull
  public final RelativeLayout downloadsLayout;

  @NonNull
  public final ListView downloadsListview;

  @NonNull
  public final TextView downloadsSearchBackgroundText;

  @NonNull
  public final Button downloadsSearchCancel;

  @NonNull
  public final Button downloadsSearchClear;

  @NonNull
  public final EditText downloadsSearchEdit;

  @NonNull
  public final RelativeLayout downloadsSearchIconLayout;

  @NonNull
  public final RelativeLayout downloadsSearchItemsLayout;

  @NonNull
  public final RelativeLayout downloadsSearchLayout;

  @NonNull
  public final TextView downloadsTextLabel1;

  @NonNull
  public final TextView downloadsTextLabel2;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Private, so only bind constructs instances, after checking each view. The argument order must
   * match the order bind passes them, since several parameters share a type and a swap would still
   * compile.
   */
  private DownloadsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull Button downloadsHeaderButtonEdit,
      @NonNull RelativeLayout downloadsHeaderLayout, @NonNull ImageView downloadsIcSearch,
      @NonNull RelativeLayout downloadsLayout, @NonNull ListView downloadsListview,
      @NonNull TextView downloadsSearchBackgroundText, @NonNull Button downloadsSearchCancel,
      @NonNull Button downloadsSearchClear, @NonNull EditText downloadsSearchEdit,
      @NonNull RelativeLayout downloadsSearchIconLayout,
      @NonNull RelativeLayout downloadsSearchItemsLayout,
      @NonNull RelativeLayout downloadsSearchLayout, @NonNull TextView downloadsTextLabel1,
      @NonNull TextView downloadsTextLabel2, @NonNull FrameLayout headerBackButtonArea,
      @NonNull ImageView indicatorImageView) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.downloadsHeaderButtonEdit = downloadsHeaderButtonEdit;
    this.downloadsHeaderLayout = downloadsHeaderLayout;
    this.downloadsIcSearch = downloadsIcSearch;
    this.downloadsLayout = downloadsLayout;
    this.downloadsListview = downloadsListview;
    this.downloadsSearchBackgroundText = downloadsSearchBackgroundText;
    this.downloadsSearchCancel = downloadsSearchCancel;
    this.downloadsSearchClear = downloadsSearchClear;
    this.downloadsSearchEdit = downloadsSearchEdit;
    this.downloadsSearchIconLayout = downloadsSearchIconLayout;
    this.downloadsSearchItemsLayout = downloadsSearchItemsLayout;
    this.downloadsSearchLayout = downloadsSearchLayout;
    this.downloadsTextLabel1 = downloadsTextLabel1;
    this.downloadsTextLabel2 = downloadsTextLabel2;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root has no container-derived layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and calling addView separately keeps the return value as the
    // layout root, which bind needs. With attach true, LayoutInflater returns the parent instead.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.downloads_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsActivityBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: each failed lookup breaks out to the error code below, skipping the return.
    // id is set before each search, so it identifies the failing view.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.downloads_header_button_edit;
      Button downloadsHeaderButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (downloadsHeaderButtonEdit == null) {
        break missingId;
      }

      id = R.id.downloads_header_layout;
      RelativeLayout downloadsHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsHeaderLayout == null) {
        break missingId;
      }

      id = R.id.downloads_ic_search;
      ImageView downloadsIcSearch = ViewBindings.findChildViewById(rootView, id);
      if (downloadsIcSearch == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root's own id cannot be found that way
      // and the view is cast instead. A root that is not a RelativeLayout throws
      // ClassCastException here, before the remaining lookups run.
      RelativeLayout downloadsLayout = (RelativeLayout) rootView;

      id = R.id.downloads_listview;
      ListView downloadsListview = ViewBindings.findChildViewById(rootView, id);
      if (downloadsListview == null) {
        break missingId;
      }

      id = R.id.downloads_search_background_text;
      TextView downloadsSearchBackgroundText = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchBackgroundText == null) {
        break missingId;
      }

      id = R.id.downloads_search_cancel;
      Button downloadsSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchCancel == null) {
        break missingId;
      }

      id = R.id.downloads_search_clear;
      Button downloadsSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchClear == null) {
        break missingId;
      }

      id = R.id.downloads_search_edit;
      EditText downloadsSearchEdit = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchEdit == null) {
        break missingId;
      }

      id = R.id.downloads_search_icon_layout;
      RelativeLayout downloadsSearchIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchIconLayout == null) {
        break missingId;
      }

      id = R.id.downloads_search_items_layout;
      RelativeLayout downloadsSearchItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchItemsLayout == null) {
        break missingId;
      }

      id = R.id.downloads_search_layout;
      RelativeLayout downloadsSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadsSearchLayout == null) {
        break missingId;
      }

      id = R.id.downloads_text_label1;
      TextView downloadsTextLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsTextLabel1 == null) {
        break missingId;
      }

      id = R.id.downloads_text_label2;
      TextView downloadsTextLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (downloadsTextLabel2 == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      // findChildViewById returns the view cast to the variable's type. If the layout declared a
      // different view class under this id, the assignment fails with ClassCastException instead
      // of reaching the null check.
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; downloadsLayout and the first argument
      // are the same root object.
      return new DownloadsActivityBinding((RelativeLayout) rootView, adBannerContainer,
          downloadsHeaderButtonEdit, downloadsHeaderLayout, downloadsIcSearch, downloadsLayout,
          downloadsListview, downloadsSearchBackgroundText, downloadsSearchCancel,
          downloadsSearchClear, downloadsSearchEdit, downloadsSearchIconLayout,
          downloadsSearchItemsLayout, downloadsSearchLayout, downloadsTextLabel1,
          downloadsTextLabel2, headerBackButtonArea, indicatorImageView);
    }
    // Converts the failing id into its package:type/entry resource string for the message.
    // getResources().getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
