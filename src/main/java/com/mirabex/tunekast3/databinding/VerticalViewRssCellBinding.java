/*
 * Binds the RSS cell layout to typed view references. inflate builds
 * R.layout.vertical_view_rss_cell, optionally adds it to a parent, and hands the root to bind.
 * bind resolves six descendant views and casts the root to VerticalViewRssCell. The resulting
 * holder exposes the ellipsizing content text, images, rounded media container, TextureView and
 * publication date as final fields, plus the root under two names. An absent id makes bind throw a
 * NullPointerException carrying that id's resource name.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.verticalui.VerticalViewRssCell;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;

public final class VerticalViewRssCellBinding implements ViewBinding {
  @NonNull
  private final VerticalViewRssCell rootView;

  @NonNull
  public final EllipsizingTextView verticalViewRssContent;

  @NonNull
  public final ImageView verticalViewRssImage;

  @NonNull
  public final VerticalViewRssCell verticalViewRssLayout;

  @NonNull
  public final RoundedFrameLayout verticalViewRssMediaContainer;

  @NonNull
  public final TextView verticalViewRssPubdate;

  @NonNull
  public final TextureView verticalViewRssTexture;

  @NonNull
  public final ImageView verticalViewRssTitleImage;

  private VerticalViewRssCellBinding(@NonNull VerticalViewRssCell rootView,
      @NonNull EllipsizingTextView verticalViewRssContent, @NonNull ImageView verticalViewRssImage,
      @NonNull VerticalViewRssCell verticalViewRssLayout,
      @NonNull RoundedFrameLayout verticalViewRssMediaContainer,
      @NonNull TextView verticalViewRssPubdate, @NonNull TextureView verticalViewRssTexture,
      @NonNull ImageView verticalViewRssTitleImage) {
    this.rootView = rootView;
    this.verticalViewRssContent = verticalViewRssContent;
    this.verticalViewRssImage = verticalViewRssImage;
    this.verticalViewRssLayout = verticalViewRssLayout;
    this.verticalViewRssMediaContainer = verticalViewRssMediaContainer;
    this.verticalViewRssPubdate = verticalViewRssPubdate;
    this.verticalViewRssTexture = verticalViewRssTexture;
    this.verticalViewRssTitleImage = verticalViewRssTitleImage;
  }

  @Override
  @NonNull
  public VerticalViewRssCell getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalViewRssCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a view with no parent, so the caller adds getRoot() to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalViewRssCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so attaching depends only on attachToParent, while parent
    // still provides layout params.
    View root = inflater.inflate(R.layout.vertical_view_rss_cell, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalViewRssCellBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception message names the view whose lookup just failed.
    int id;
    // A break jumps past the return to the throw at the end, and lookup order decides which
    // missing id is reported.
    missingId: {
      id = R.id.vertical_view_rss_content;
      EllipsizingTextView verticalViewRssContent = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssContent == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_image;
      ImageView verticalViewRssImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssImage == null) {
        break missingId;
      }

      // The root cast sits between lookups. If content and image are found but the root is not a
      // VerticalViewRssCell, ClassCastException is thrown before the media container is checked.
      // If content is missing, the NullPointerException wins.
      VerticalViewRssCell verticalViewRssLayout = (VerticalViewRssCell) rootView;

      id = R.id.vertical_view_rss_media_container;
      // The generic lookup is assigned to RoundedFrameLayout, so a same-id view of another class
      // throws ClassCastException here.
      RoundedFrameLayout verticalViewRssMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssMediaContainer == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_pubdate;
      TextView verticalViewRssPubdate = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssPubdate == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_texture;
      TextureView verticalViewRssTexture = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssTexture == null) {
        break missingId;
      }

      id = R.id.vertical_view_rss_title_image;
      ImageView verticalViewRssTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (verticalViewRssTitleImage == null) {
        break missingId;
      }

      return new VerticalViewRssCellBinding((VerticalViewRssCell) rootView, verticalViewRssContent,
          verticalViewRssImage, verticalViewRssLayout, verticalViewRssMediaContainer,
          verticalViewRssPubdate, verticalViewRssTexture, verticalViewRssTitleImage);
    }
    // Converts the numeric id to its package-qualified resource name, so the message identifies
    // the view, such as one ending in ":id/vertical_view_rss_texture".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
