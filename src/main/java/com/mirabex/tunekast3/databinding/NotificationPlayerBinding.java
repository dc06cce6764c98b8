/*
 * Gives typed access to the views inflated from the notification_player resource, whose root must
 * be a RelativeLayout. inflate builds the tree and passes its root to bind, which finds each
 * required descendant by id in order and constructs the binding only if all were found. Otherwise
 * it throws a NullPointerException naming the first id that was missing.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class NotificationPlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as playerControlsLayout, because bind casts the one
   * root view for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView notificationBackground;

  @NonNull
  public final ImageView playButtonConnect;

  @NonNull
  public final ImageView playButtonPause;

  @NonNull
  public final ImageView playButtonPlay;

  @NonNull
  public final RelativeLayout playPauseButtonLayout;

  /**
   * Assigned the root view itself by a cast in bind, not found by an id lookup.
   */
  @NonNull
  public final RelativeLayout playerControlsLayout;

  @NonNull
  public final RelativeLayout stationLayout;

  @NonNull
  public final ImageView stationLogo;

  @NonNull
  public final RelativeLayout textLayout;

  @NonNull
  public final TextView textView;

  /**
   * Private, so only bind creates instances, and only after every lookup returned a view.
   */
  private NotificationPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView notificationBackground, @NonNull ImageView playButtonConnect,
      @NonNull ImageView playButtonPause, @NonNull ImageView playButtonPlay,
      @NonNull RelativeLayout playPauseButtonLayout, @NonNull RelativeLayout playerControlsLayout,
      @NonNull RelativeLayout stationLayout, @NonNull ImageView stationLogo,
      @NonNull RelativeLayout textLayout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.notificationBackground = notificationBackground;
    this.playButtonConnect = playButtonConnect;
    this.playButtonPause = playButtonPause;
    this.playButtonPlay = playButtonPlay;
    this.playPauseButtonLayout = playPauseButtonLayout;
    this.playerControlsLayout = playerControlsLayout;
    this.stationLayout = stationLayout;
    this.stationLogo = stationLogo;
    this.textLayout = textLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is left to the code below so that inflate returns the layout root rather than the
   * parent. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static NotificationPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static NotificationPlayerBinding bind(@NonNull View rootView) {
    // Any missing required view leaves the block with its id for the error below.
    int id;
    // Lookups stop at the first miss. For example, if play_button_pause is absent,
    // play_button_play and later ids are never checked.
    missingId: {
      id = R.id.notification_background;
      // A view with this id but a different class fails the implicit cast here with
      // ClassCastException.
      ImageView notificationBackground = ViewBindings.findChildViewById(rootView, id);
      if (notificationBackground == null) {
        break missingId;
      }

      id = R.id.play_button_connect;
      ImageView playButtonConnect = ViewBindings.findChildViewById(rootView, id);
      if (playButtonConnect == null) {
        break missingId;
      }

      id = R.id.play_button_pause;
      ImageView playButtonPause = ViewBindings.findChildViewById(rootView, id);
      if (playButtonPause == null) {
        break missingId;
      }

      id = R.id.play_button_play;
      ImageView playButtonPlay = ViewBindings.findChildViewById(rootView, id);
      if (playButtonPlay == null) {
        break missingId;
      }

      id = R.id.play_pause_button_layout;
      RelativeLayout playPauseButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButtonLayout == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast instead. No id is set
      // for it, so it is never reported as missing.
      RelativeLayout playerControlsLayout = (RelativeLayout) rootView;

      id = R.id.station_layout;
      RelativeLayout stationLayout = ViewBindings.findChildViewById(rootView, id);
      if (stationLayout == null) {
        break missingId;
      }

      id = R.id.station_logo;
      ImageView stationLogo = ViewBindings.findChildViewById(rootView, id);
      if (stationLogo == null) {
        break missingId;
      }

      id = R.id.text_layout;
      RelativeLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here, so the root field
      // and playerControlsLayout are the same object.
      return new NotificationPlayerBinding((RelativeLayout) rootView, notificationBackground,
          playButtonConnect, playButtonPause, playButtonPlay, playPauseButtonLayout,
          playerControlsLayout, stationLayout, stationLogo, textLayout, textView);
    }
    // Reached only through a break, with id holding the first id not found. getResourceName gives
    // its readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
