/*
 * Binds the RSS text-and-image cell layout to typed view references. inflate builds
 * R.layout.vertical_view_rss_image_layout, optionally attaches it, and delegates to bind. bind
 * finds five descendant views and casts the root to VerticalViewRssTextImageCell. The returned
 * holder exposes the ellipsizing content, content image, title image, loading image and
 * publication date as final fields, with the root available as both getRoot and
 * verticalViewRssTextImageLayout. A missing id aborts binding with a NullPointerException naming
 * it.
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
import com.mirabex.tunekast3.verticalui.VerticalViewRssTextImageCell;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public final class VerticalViewRssImageLayoutBinding implements ViewBinding {
  @NonNull
  private final VerticalViewRssTextImageCell rootView;

  @NonNull
  public final EllipsizingTextView verticalViewRssContent;

  @NonNull
  public final RoundedImageView verticalViewRssContentImage;

  @NonNull
  public final ImageView verticalViewRssContentTitleImage;

  @NonNull
  public final RoundedImageView verticalViewRssLoading;

  @NonNull
  public final TextView verticalViewRssPubdate;

  @NonNull
  public final VerticalViewRssTextImageCell verticalViewRssTextImageLayout;

  private VerticalViewRssImageLayoutBinding(@NonNull VerticalViewRssTextImageCell rootView,
      @NonNull EllipsizingTextView verticalViewRssContent,
      @NonNull RoundedImageView verticalViewRssContentImage,
      @NonNull ImageView verticalViewRssContentTitleImage,
      @NonNull RoundedImageView verticalViewRssLoading, @NonNull TextView verticalViewRssPubdate,
      @NonNull VerticalViewRssTextImageCell verticalViewRssTextImageLayout) {
    this.rootView = rootView;
    this.verticalViewRssContent = verticalViewRssContent;
    this.verticalViewRssContentImage = verticalViewRssContentImage;
    this.verticalViewRssContentTitleImage = verticalViewRssContentTitleImage;
    this.verticalViewRssLoading = verticalViewRssLoading;
    this.verticalViewRssPubdate = verticalViewRssPubdate;
    this.verticalViewRssTextImageLayout = verticalViewRssTextImageLayout;
  }

  @Override
  @NonNull
  public VerticalViewRssTextImageCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewRssImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout params; the caller is responsible for adding getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewRssImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is handled below so both overloads share one
    // path.
    View root = inflater.inflate(R.layout.vertical_view_rss_image_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null if attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewRssImageLayoutBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the failure message can name it.
    int id;
    // Breaking out of this labeled block skips the return and reaches the exception. Only the
    // first missing id, in the order below, is reported.
    missingId: {
      id = R.id.vertical_view_rss_content;
      EllipsizingTextView verticalViewRssContent = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssContent == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_content_image;
      // The content image and loading view share the RoundedImageView type, and bind checks only
      // id and class. Swapping their ids in the layout would still bind without error.
      RoundedImageView verticalViewRssContentImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssContentImage == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_content_title_image;
      ImageView verticalViewRssContentTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssContentTitleImage == null) {
        break missingId;
      }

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

      // The cast happens after all five lookups. A wrong root class therefore surfaces as
      // ClassCastException only when every id was found.
      VerticalViewRssTextImageCell verticalViewRssTextImageLayout = (VerticalViewRssTextImageCell) rootView;

      return new VerticalViewRssImageLayoutBinding((VerticalViewRssTextImageCell) rootView,
          verticalViewRssContent, verticalViewRssContentImage, verticalViewRssContentTitleImage,
          verticalViewRssLoading, verticalViewRssPubdate, verticalViewRssTextImageLayout);
    }
    // Produces the package-qualified name, such as one ending in ":id/vertical_view_rss_loading",
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
