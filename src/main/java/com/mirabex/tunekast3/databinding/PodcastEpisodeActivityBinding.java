/*
 * Collects typed references to the views of one podcast_episode_activity layout, whose root is a
 * RelativeLayout. Inflating creates that tree and passes it to bind, which checks the required
 * children one after another. Two entries are special: the view under R.id.permissions is wrapped
 * in its own Tk8PermissionDialogLayoutBinding, and podcastEpisodeLayout is the root itself rather
 * than a looked-up child. When a required child is missing, bind stops and throws with that
 * child's resource name. No field changes after construction.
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
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;
import com.mirabex.tunekast3.views.RoundedImageView;

/**
 * Instances come only from bind, through the private constructor. Both rootView and
 * podcastEpisodeLayout end up holding the same root object.
 */
public final class PodcastEpisodeActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same RelativeLayout as podcastEpisodeLayout, since bind passes
   * the root in for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final RelativeLayout episodeShareLayout;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final FrameLayout moreFrame;

  /**
   * This field is a nested binding, not a view. bind finds the view under R.id.permissions and
   * hands it to Tk8PermissionDialogLayoutBinding.bind, which resolves the children inside it.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final AutoEllipsizedTextView podcastDescTextview;

  @NonNull
  public final RelativeLayout podcastEpisodeHeaderLayout;

  @NonNull
  public final RoundedFrameLayout podcastEpisodeImageFrameLayout;

  @NonNull
  public final RoundedImageView podcastEpisodeImageview;

  @NonNull
  public final TextView podcastEpisodeLabel;

  /**
   * This view is never looked up by ID, because it is the root cast to RelativeLayout. Holding it
   * through this field or through getRoot gives the same object.
   */
  @NonNull
  public final RelativeLayout podcastEpisodeLayout;

  @NonNull
  public final ListView podcastEpisodeListview;

  @NonNull
  public final RelativeLayout podcastEpisodeRelativeLayout;

  @NonNull
  public final ImageView podcastIcSearch;

  @NonNull
  public final TextView podcastNameTextview;

  @NonNull
  public final TextView podcastSearchBackgroundText;

  @NonNull
  public final Button podcastSearchCancel;

  @NonNull
  public final Button podcastSearchClear;

  @NonNull
  public final EditText podcastSearchEdit;

  @NonNull
  public final RelativeLayout podcastSearchIconLayout;

  @NonNull
  public final RelativeLayout podcastSearchItemsLayout;

  @NonNull
  public final RelativeLayout podcastSearchLayout;

  @NonNull
  public final TextView podcastTitleTextview;

  /**
   * Assigns each argument unchanged, including the nested permissions binding. Validation happened
   * in bind before this call.
   */
  private PodcastEpisodeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull RelativeLayout episodeShareLayout,
      @NonNull FrameLayout headerBackButtonArea, @NonNull RelativeLayout indicatorImageLayout,
      @NonNull ImageView indicatorImageView, @NonNull FrameLayout moreFrame,
      @NonNull Tk8PermissionDialogLayoutBinding permissions,
      @NonNull AutoEllipsizedTextView podcastDescTextview,
      @NonNull RelativeLayout podcastEpisodeHeaderLayout,
      @NonNull RoundedFrameLayout podcastEpisodeImageFrameLayout,
      @NonNull RoundedImageView podcastEpisodeImageview, @NonNull TextView podcastEpisodeLabel,
      @NonNull RelativeLayout podcastEpisodeLayout, @NonNull ListView podcastEpisodeListview,
      @NonNull RelativeLayout podcastEpisodeRelativeLayout, @NonNull ImageView podcastIcSearch,
      @NonNull TextView podcastNameTextview, @NonNull TextView podcastSearchBackgroundText,
      @NonNull Button podcastSearchCancel, @NonNull Button podcastSearchClear,
      @NonNull EditText podcastSearchEdit, @NonNull RelativeLayout podcastSearchIconLayout,
      @NonNull RelativeLayout podcastSearchItemsLayout, @NonNull RelativeLayout podcastSearchLayout,
      @NonNull TextView podcastTitleTextview) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.episodeShareLayout = episodeShareLayout;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.moreFrame = moreFrame;
    this.permissions = permissions;
    this.podcastDescTextview = podcastDescTextview;
    this.podcastEpisodeHeaderLayout = podcastEpisodeHeaderLayout;
    this.podcastEpisodeImageFrameLayout = podcastEpisodeImageFrameLayout;
    this.podcastEpisodeImageview = podcastEpisodeImageview;
    this.podcastEpisodeLabel = podcastEpisodeLabel;
    this.podcastEpisodeLayout = podcastEpisodeLayout;
    this.podcastEpisodeListview = podcastEpisodeListview;
    this.podcastEpisodeRelativeLayout = podcastEpisodeRelativeLayout;
    this.podcastIcSearch = podcastIcSearch;
    this.podcastNameTextview = podcastNameTextview;
    this.podcastSearchBackgroundText = podcastSearchBackgroundText;
    this.podcastSearchCancel = podcastSearchCancel;
    this.podcastSearchClear = podcastSearchClear;
    this.podcastSearchEdit = podcastSearchEdit;
    this.podcastSearchIconLayout = podcastSearchIconLayout;
    this.podcastSearchItemsLayout = podcastSearchItemsLayout;
    this.podcastSearchLayout = podcastSearchLayout;
    this.podcastTitleTextview = podcastTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PodcastEpisodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastEpisodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root needed by bind. The manual
    // addView below then attaches it if asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.podcast_episode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastEpisodeActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id is reassigned before each lookup, so at any break it names the child just found absent.
    // For example, if only podcast_search_edit is missing, all earlier lookups pass and the
    // exception reports that entry. Lookups after it are never tried.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.episode_share_layout;
      RelativeLayout episodeShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (episodeShareLayout == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.indicator_image_layout;
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.more_frame;
      FrameLayout moreFrame = ViewBindings.findChildViewById(rootView, id);
      if (moreFrame == null) {
        break missingId;
      }

      id = R.id.permissions;
      // The included layout is fetched as a plain View because its children are bound by another
      // class. This null check covers only the container itself.
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // Binding the included layout happens midway through the lookups. Any exception thrown by
      // Tk8PermissionDialogLayoutBinding.bind leaves this method directly, without going through
      // the missing-ID message at the end.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.podcast_desc_textview;
      AutoEllipsizedTextView podcastDescTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastDescTextview == null) {
        break missingId;
      }

      id = R.id.podcast_episode_header_layout;
      RelativeLayout podcastEpisodeHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeHeaderLayout == null) {
        break missingId;
      }

      id = R.id.podcast_episode_image_frame_layout;
      RoundedFrameLayout podcastEpisodeImageFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeImageFrameLayout == null) {
        break missingId;
      }

      id = R.id.podcast_episode_imageview;
      RoundedImageView podcastEpisodeImageview = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeImageview == null) {
        break missingId;
      }

      id = R.id.podcast_episode_label;
      TextView podcastEpisodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeLabel == null) {
        break missingId;
      }

      // The root is taken without a lookup and without changing id. This cast runs before the
      // remaining lookups, so a root that is not a RelativeLayout fails here with
      // ClassCastException even if later children are also missing.
      RelativeLayout podcastEpisodeLayout = (RelativeLayout) rootView;

      id = R.id.podcast_episode_listview;
      ListView podcastEpisodeListview = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeListview == null) {
        break missingId;
      }

      id = R.id.podcast_episode_relative_layout;
      RelativeLayout podcastEpisodeRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastEpisodeRelativeLayout == null) {
        break missingId;
      }

      id = R.id.podcast_ic_search;
      ImageView podcastIcSearch = ViewBindings.findChildViewById(rootView, id);
      if (podcastIcSearch == null) {
        break missingId;
      }

      id = R.id.podcast_name_textview;
      TextView podcastNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastNameTextview == null) {
        break missingId;
      }

      id = R.id.podcast_search_background_text;
      TextView podcastSearchBackgroundText = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchBackgroundText == null) {
        break missingId;
      }

      id = R.id.podcast_search_cancel;
      Button podcastSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchCancel == null) {
        break missingId;
      }

      id = R.id.podcast_search_clear;
      Button podcastSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchClear == null) {
        break missingId;
      }

      id = R.id.podcast_search_edit;
      EditText podcastSearchEdit = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchEdit == null) {
        break missingId;
      }

      id = R.id.podcast_search_icon_layout;
      RelativeLayout podcastSearchIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchIconLayout == null) {
        break missingId;
      }

      id = R.id.podcast_search_items_layout;
      RelativeLayout podcastSearchItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchItemsLayout == null) {
        break missingId;
      }

      id = R.id.podcast_search_layout;
      RelativeLayout podcastSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (podcastSearchLayout == null) {
        break missingId;
      }

      id = R.id.podcast_title_textview;
      TextView podcastTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (podcastTitleTextview == null) {
        break missingId;
      }

      // Reached only after all twenty-four ID lookups and the nested bind succeed. The root is
      // passed again as the last constructor argument before the ListView, filling
      // podcastEpisodeLayout.
      return new PodcastEpisodeActivityBinding((RelativeLayout) rootView, adBannerContainer,
          episodeShareLayout, headerBackButtonArea, indicatorImageLayout, indicatorImageView,
          moreFrame, binding_permissions, podcastDescTextview, podcastEpisodeHeaderLayout,
          podcastEpisodeImageFrameLayout, podcastEpisodeImageview, podcastEpisodeLabel,
          podcastEpisodeLayout, podcastEpisodeListview, podcastEpisodeRelativeLayout,
          podcastIcSearch, podcastNameTextview, podcastSearchBackgroundText, podcastSearchCancel,
          podcastSearchClear, podcastSearchEdit, podcastSearchIconLayout, podcastSearchItemsLayout,
          podcastSearchLayout, podcastTitleTextview);
    }
    // The numeric ID becomes a name like com.mirabex.tunekast3:id/podcast_title_textview, so the
    // thrown message identifies which layout entry was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
