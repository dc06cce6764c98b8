/*
 * Binds the twitter layout. inflate builds the tree and passes its RelativeLayout root to bind.
 * bind finds seven child views: back and options buttons, a counter text, a playlist title, an
 * edit field, a title layout and a container for a web view. It stores them in final fields
 * through the private constructor. Callers read those fields and getRoot. bind throws a
 * NullPointerException naming the first ID it cannot find, so a partial binding is never returned.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TwitterBinding implements ViewBinding {
  /**
   * The root of the tree; only getRoot exposes it, since no public field holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button twitterBackButton;

  @NonNull
  public final TextView twitterCounter;

  @NonNull
  public final Button twitterOptionsButton;

  @NonNull
  public final TextView twitterPlaylistTitle;

  @NonNull
  public final EditText twitterText;

  @NonNull
  public final RelativeLayout twitterTitleLayout;

  @NonNull
  public final LinearLayout webviewContainer;

  /**
   * Private, so every instance comes from bind with all seven views checked as non-null.
   */
  private TwitterBinding(@NonNull RelativeLayout rootView, @NonNull Button twitterBackButton,
      @NonNull TextView twitterCounter, @NonNull Button twitterOptionsButton,
      @NonNull TextView twitterPlaylistTitle, @NonNull EditText twitterText,
      @NonNull RelativeLayout twitterTitleLayout, @NonNull LinearLayout webviewContainer) {
    this.rootView = rootView;
    this.twitterBackButton = twitterBackButton;
    this.twitterCounter = twitterCounter;
    this.twitterOptionsButton = twitterOptionsButton;
    this.twitterPlaylistTitle = twitterPlaylistTitle;
    this.twitterText = twitterText;
    this.twitterTitleLayout = twitterTitleLayout;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwitterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwitterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens below, and a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.twitter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwitterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and each sets id first, so a break leaves the failing view's
    // ID for the message below.
    missingId: {
      id = R.id.twitter_back_button;
      Button twitterBackButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterBackButton == null) {
        break missingId;
      }

      id = R.id.twitter_counter;
      TextView twitterCounter = ViewBindings.findChildViewById(rootView, id);
      if (twitterCounter == null) {
        break missingId;
      }

      id = R.id.twitter_options_button;
      Button twitterOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterOptionsButton == null) {
        break missingId;
      }

      id = R.id.twitter_playlist_title;
      TextView twitterPlaylistTitle = ViewBindings.findChildViewById(rootView, id);
      if (twitterPlaylistTitle == null) {
        break missingId;
      }

      id = R.id.twitter_text;
      // The generic lookup type comes from this assignment; a view with this ID that is not an
      // EditText throws ClassCastException rather than breaking out.
      EditText twitterText = ViewBindings.findChildViewById(rootView, id);
      if (twitterText == null) {
        break missingId;
      }

      id = R.id.twitter_title_layout;
      RelativeLayout twitterTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (twitterTitleLayout == null) {
        break missingId;
      }

      id = R.id.webview_container;
      // The lookup searches the whole subtree beneath the root, so this container is found at any
      // depth, but never if the root itself has this ID.
      LinearLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the view given to bind is not a RelativeLayout.
      return new TwitterBinding((RelativeLayout) rootView, twitterBackButton, twitterCounter,
          twitterOptionsButton, twitterPlaylistTitle, twitterText, twitterTitleLayout,
          webviewContainer);
    }
    // For example, a missing twitter_counter gives a message ending in id/twitter_counter, even if
    // views checked later are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
