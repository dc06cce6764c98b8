/*
 * Inflates the twitter_list_item layout, whose root is a RelativeLayout, and gathers its child
 * views into one holder of public final fields. Both inflate overloads end in bind. bind looks
 * each child up once in a fixed order. It then either passes all of them to the private
 * constructor or stops at the first absent one and throws. Callers then reach the views through
 * the fields instead of repeating id searches.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TwitterListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final TextView twitName;

  @NonNull
  public final TextView twitText;

  @NonNull
  public final ImageView twitterCover;

  @NonNull
  public final LinearLayout twitterTextLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is null once an
   * instance exists.
   */
  private TwitterListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView chevron,
      @NonNull TextView twitName, @NonNull TextView twitText, @NonNull ImageView twitterCover,
      @NonNull LinearLayout twitterTextLayout) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.twitName = twitName;
    this.twitText = twitText;
    this.twitterCover = twitterCover;
    this.twitterTextLayout = twitterTextLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root takes no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwitterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent only supplies layout params, and
    // attaching is done separately below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.twitter_list_item, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwitterListItemBinding bind(@NonNull View rootView) {
    // Each id is remembered before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById searches only beneath rootView, not rootView itself, and gives null when
      // nothing matches.
      if (chevron == null) {
        break missingId;
      }

      id = R.id.twitName;
      TextView twitName = ViewBindings.findChildViewById(rootView, id);
      if (twitName == null) {
        break missingId;
      }

      id = R.id.twitText;
      TextView twitText = ViewBindings.findChildViewById(rootView, id);
      if (twitText == null) {
        break missingId;
      }

      id = R.id.twitter_cover;
      ImageView twitterCover = ViewBindings.findChildViewById(rootView, id);
      if (twitterCover == null) {
        break missingId;
      }

      id = R.id.twitter_text_layout;
      LinearLayout twitterTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (twitterTextLayout == null) {
        break missingId;
      }

      return new TwitterListItemBinding((RelativeLayout) rootView, chevron, twitName, twitText,
          twitterCover, twitterTextLayout);
    }
    // Reached only through a break, with id still holding the first id whose view was absent. If
    // chevron is absent, for example, the message ends in chevron's full resource name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
