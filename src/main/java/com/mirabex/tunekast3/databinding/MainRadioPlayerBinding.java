/*
 * Inflates the main_radio_player resource and binds its RelativeLayout root plus twelve required
 * descendants: four ImageViews, five RelativeLayouts, a LinearLayout and two
 * AutoScrollingTextViews. inflate creates the tree, attaches it only on request and then calls
 * bind. bind resolves the twelve ids strictly in order and throws on the first that is missing, so
 * the error names one view even when several are absent. The constructor is private and every
 * field final, so a caller gets either a fully populated binding or an exception.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AutoScrollingTextView;

public final class MainRadioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three play-button ImageViews are separate views with their own ids. bind requires all
   * three to exist, though nothing here decides which one is shown.
   */
  @NonNull
  public final ImageView playButtonConnect;

  @NonNull
  public final ImageView playButtonPause;

  @NonNull
  public final ImageView playButtonPlay;

  @NonNull
  public final RelativeLayout playPauseButtonLayout;

  @NonNull
  public final RelativeLayout playerButtonsLayout;

  @NonNull
  public final RelativeLayout playerControlsLayout;

  @NonNull
  public final RelativeLayout playerLayout;

  @NonNull
  public final RelativeLayout stationLayout;

  @NonNull
  public final ImageView stationLogo;

  /**
   * Both text fields are typed as the project's AutoScrollingTextView. The lookups for
   * subtitle_text_view and text_view therefore throw ClassCastException if those ids name plain
   * TextViews.
   */
  @NonNull
  public final AutoScrollingTextView subtitleTextView;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final AutoScrollingTextView textView;

  /**
   * Parameters arrive in the same order as the lookups in bind and are stored unchanged. Nothing
   * is checked here, because bind calls this only after every lookup returned non-null.
   */
  private MainRadioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView playButtonConnect, @NonNull ImageView playButtonPause,
      @NonNull ImageView playButtonPlay, @NonNull RelativeLayout playPauseButtonLayout,
      @NonNull RelativeLayout playerButtonsLayout, @NonNull RelativeLayout playerControlsLayout,
      @NonNull RelativeLayout playerLayout, @NonNull RelativeLayout stationLayout,
      @NonNull ImageView stationLogo, @NonNull AutoScrollingTextView subtitleTextView,
      @NonNull LinearLayout textLayout, @NonNull AutoScrollingTextView textView) {
    this.rootView = rootView;
    this.playButtonConnect = playButtonConnect;
    this.playButtonPause = playButtonPause;
    this.playButtonPlay = playButtonPlay;
    this.playPauseButtonLayout = playPauseButtonLayout;
    this.playerButtonsLayout = playerButtonsLayout;
    this.playerControlsLayout = playerControlsLayout;
    this.playerLayout = playerLayout;
    this.stationLayout = stationLayout;
    this.stationLogo = stationLogo;
    this.subtitleTextView = subtitleTextView;
    this.textLayout = textLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRadioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRadioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. When attachToParent is true it
    // must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.main_radio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRadioPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Take a tree lacking both station_logo and text_view: it reports only station_logo. The
      // break happens at the ninth lookup, so the last three are never attempted.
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

      id = R.id.player_buttons_layout;
      RelativeLayout playerButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerButtonsLayout == null) {
        break missingId;
      }

      id = R.id.player_controls_layout;
      RelativeLayout playerControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_layout;
      RelativeLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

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

      id = R.id.subtitle_text_view;
      AutoScrollingTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      AutoScrollingTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new MainRadioPlayerBinding((RelativeLayout) rootView, playButtonConnect,
          playButtonPause, playButtonPlay, playPauseButtonLayout, playerButtonsLayout,
          playerControlsLayout, playerLayout, stationLayout, stationLogo, subtitleTextView,
          textLayout, textView);
    }
    // getResourceName maps the failed id to its package-qualified name. The failure is reported as
    // a NullPointerException carrying that name, so a caller catching it can log which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
