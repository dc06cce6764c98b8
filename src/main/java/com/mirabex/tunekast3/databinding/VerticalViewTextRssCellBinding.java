/*
 * Binds the text-only RSS cell layout to typed view references. inflate builds
 * R.layout.vertical_view_text_rss_cell, optionally adds it to a parent, and hands the root to
 * bind. bind resolves four descendant views and casts the root to VerticalViewTextRssCell. The
 * returned holder exposes the content text, loading image, publication date and title image as
 * final fields. A missing id makes bind throw a NullPointerException naming it.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewTextRssCell;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewTextRssCellBinding implements ViewBinding {
  /**
   * Identical to verticalViewRssLayout; exposed through getRoot.
   */
  @NonNull
  private final VerticalViewTextRssCell rootView;

  @NonNull
  public final TextView verticalViewRssContent;

  @NonNull
  public final VerticalViewTextRssCell verticalViewRssLayout;

  @NonNull
  public final RoundedImageView verticalViewRssLoading;

  @NonNull
  public final TextView verticalViewRssPubdate;

  @NonNull
  public final ImageView verticalViewRssTextTitleImage;

  private VerticalViewTextRssCellBinding(@NonNull VerticalViewTextRssCell rootView,
      @NonNull TextView verticalViewRssContent,
      @NonNull VerticalViewTextRssCell verticalViewRssLayout,
      @NonNull RoundedImageView verticalViewRssLoading,
      @NonNull TextView verticalViewRssPubdate,
      @NonNull ImageView verticalViewRssTextTitleImage) {
    this.rootView = rootView;
    this.verticalViewRssContent = verticalViewRssContent;
    this.verticalViewRssLayout = verticalViewRssLayout;
    this.verticalViewRssLoading = verticalViewRssLoading;
    this.verticalViewRssPubdate = verticalViewRssPubdate;
    this.verticalViewRssTextTitleImage = verticalViewRssTextTitleImage;
  }

  @Override
  @NonNull
  public VerticalViewTextRssCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewTextRssCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewTextRssCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, leaving that to the attachToParent check while parent supplies
    // layout params.
    View root = inflater.inflate(R.layout.vertical_view_text_rss_cell, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewTextRssCellBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception names the view that was missing.
    int id;
    // A break skips the return and falls to the throw. Lookups run in order, so only the first
    // missing id appears in the message.
    missingId: {
      id = R.id.vertical_view_rss_content;
      TextView verticalViewRssContent = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssContent == null) {
        break missingId;
      }

      // The root cast follows only the content lookup. A root of another class throws
      // ClassCastException once content is found, before the remaining three ids are checked.
      VerticalViewTextRssCell verticalViewRssLayout = (VerticalViewTextRssCell) rootView;

      id = R.id.vertical_view_rss_loading;
      RoundedImageView verticalViewRssLoading = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssLoading == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_pubdate;
      TextView verticalViewRssPubdate = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssPubdate == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_text_title_image;
      ImageView verticalViewRssTextTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssTextTitleImage == null) {
        break missingId;
      }

      return new VerticalViewTextRssCellBinding((VerticalViewTextRssCell) rootView,
          verticalViewRssContent, verticalViewRssLayout, verticalViewRssLoading,
          verticalViewRssPubdate, verticalViewRssTextTitleImage);
    }
    // Maps the id to its package-qualified name, such as one ending in
    // ":id/vertical_view_rss_pubdate", for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
