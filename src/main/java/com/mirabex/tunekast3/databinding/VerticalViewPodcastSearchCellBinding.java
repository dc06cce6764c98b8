/*
 * Binds the podcast search cell layout to typed view references. inflate builds the view tree from
 * R.layout.vertical_view_podcast_search_cell, optionally adds it to a parent, and passes the root
 * to bind. bind looks up seven descendant views by id and casts the root to
 * VerticalViewPodcastSearchCell. It then returns one holder whose final fields give the search
 * icon, background text, cancel and clear buttons, edit field and two inner layouts. If any
 * required id is absent, bind throws a NullPointerException naming that id instead of returning a
 * partial binding.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewPodcastSearchCell;

public final class VerticalViewPodcastSearchCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewPodcastSearchCell rootView;

  @NonNull
  public final ImageView podcastIcSearch;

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

  /**
   * This is the root itself, not a child view, so it is identical to what getRoot returns.
   */
  @NonNull
  public final VerticalViewPodcastSearchCell verticalViewPodcastSearchLayout;

  private VerticalViewPodcastSearchCellBinding(@NonNull VerticalViewPodcastSearchCell rootView,
      @NonNull ImageView podcastIcSearch, @NonNull TextView podcastSearchBackgroundText,
      @NonNull Button podcastSearchCancel, @NonNull Button podcastSearchClear,
      @NonNull EditText podcastSearchEdit, @NonNull RelativeLayout podcastSearchIconLayout,
      @NonNull RelativeLayout podcastSearchItemsLayout,
      @NonNull VerticalViewPodcastSearchCell verticalViewPodcastSearchLayout) {
    this.rootView = rootView;
    this.podcastIcSearch = podcastIcSearch;
    this.podcastSearchBackgroundText = podcastSearchBackgroundText;
    this.podcastSearchCancel = podcastSearchCancel;
    this.podcastSearchClear = podcastSearchClear;
    this.podcastSearchEdit = podcastSearchEdit;
    this.podcastSearchIconLayout = podcastSearchIconLayout;
    this.podcastSearchItemsLayout = podcastSearchItemsLayout;
    this.verticalViewPodcastSearchLayout = verticalViewPodcastSearchLayout;
  }

  @Override
  @NonNull
  public VerticalViewPodcastSearchCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewPodcastSearchCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant: with no parent, the inflater applies no parent layout params, and the
    // caller must place getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewPodcastSearchCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the parent supply layout params but
    // leaves attaching to the attachToParent check below.
    View root = inflater.inflate(R.layout.vertical_view_podcast_search_cell, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, otherwise this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewPodcastSearchCellBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Any break leaves this labeled block, skips the return and falls through to the exception.
    // The lookups run in a fixed order, so only the first missing id is reported.
    missingId: {
      id = R.id.podcast_ic_search;
      // findChildViewById searches below the root. The result is assigned to the declared type, so
      // a view with this id but another class fails with ClassCastException, not with the null
      // check.
      ImageView podcastIcSearch = ViewBindings.findChildViewById(rootView, id);
      if (podcastIcSearch == null) {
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

      // The cast runs only after all seven lookups succeed. A root of the wrong class throws
      // ClassCastException only when every id is present; if an id is missing, the
      // NullPointerException below is thrown first.
      VerticalViewPodcastSearchCell verticalViewPodcastSearchLayout = (VerticalViewPodcastSearchCell) rootView;

      return new VerticalViewPodcastSearchCellBinding((VerticalViewPodcastSearchCell) rootView,
          podcastIcSearch, podcastSearchBackgroundText, podcastSearchCancel, podcastSearchClear,
          podcastSearchEdit, podcastSearchIconLayout, podcastSearchItemsLayout,
          verticalViewPodcastSearchLayout);
    }
    // getResourceName yields the package-qualified name. For example, a missing clear button gives
    // a message ending in ":id/podcast_search_clear".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
