/*
 * Connects the views of the menu_player layout to typed, final fields so that callers can reach
 * them without repeated id lookups. Either inflate overload inflates R.layout.menu_player and
 * passes the root to bind. bind looks up each required child by id in a fixed sequence. On the
 * first id that is not found it throws, and the exception names the missing resource. If every
 * lookup succeeds, bind passes all the views to the private constructor, which stores them. An
 * instance holds only references to views and has no mutable state.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.CircleProgressView;
import com.mirabex.tunekast3.views.AudioRecorderVisualizerView;

/**
 * Each instance wraps one inflated menu_player tree. Its fields always point at views inside that
 * tree, so a binding is good only for as long as that tree is in use.
 */
public final class MenuPlayerBinding implements ViewBinding {
  /**
   * This is the object that getRoot returns. bind casts the same rootView into playerRootLayout,
   * so the two fields always refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView playerAudioMicrophoneImageView;

  @NonNull
  public final RelativeLayout playerAudioRecordButtonsLayout;

  @NonNull
  public final RelativeLayout playerAudioRecordControlsLayout;

  /**
   * This is one of three SeekBar fields, the others being playerPodcastAppProgressBar and
   * playerProgressBar. Each is bound from its own id, so setting progress on one does not affect
   * the others.
   */
  @NonNull
  public final SeekBar playerAudioRecordProgressBar;

  @NonNull
  public final Button playerAudioRecordRestartButton;

  @NonNull
  public final RelativeLayout playerAudioRecordSeekLayout;

  @NonNull
  public final Button playerAudioRecordSendButton;

  @NonNull
  public final TextView playerAudioRecordTimeout;

  @NonNull
  public final TextView playerAudioRecordToStopLabel;

  /**
   * The type is a custom view class. If the layout put a different view class under this id, the
   * assignment from the generic lookup in bind would fail with ClassCastException, not with the
   * missing-view exception.
   */
  @NonNull
  public final AudioRecorderVisualizerView playerAudioRecordVisualizer;

  @NonNull
  public final RelativeLayout playerControlsLayout;

  @NonNull
  public final ImageView playerDownloadImageView;

  @NonNull
  public final RelativeLayout playerDownloadLayout;

  /**
   * This is also a custom view type, bound the same way as the visualizer. A type mismatch here
   * also fails with a cast error at lookup time in bind.
   */
  @NonNull
  public final CircleProgressView playerDownloadsProgressView;

  @NonNull
  public final ImageView playerForwardImageView;

  @NonNull
  public final ImageView playerLeftRewindImageView;

  @NonNull
  public final RelativeLayout playerLeftRewindLayout;

  @NonNull
  public final RelativeLayout playerLeftTextControlsLayout;

  @NonNull
  public final RelativeLayout playerLeftTimerLayout;

  @NonNull
  public final TextView playerLeftTimerTextView;

  @NonNull
  public final ImageView playerLoadImageView;

  @NonNull
  public final ImageView playerMenuImageView;

  @NonNull
  public final RelativeLayout playerMenuLayout;

  @NonNull
  public final RelativeLayout playerMicrophoneLayout;

  @NonNull
  public final ImageView playerMuteImageView;

  @NonNull
  public final RelativeLayout playerMuteLayout;

  @NonNull
  public final RelativeLayout playerNextButtonLayout;

  @NonNull
  public final ImageView playerNextImageView;

  @NonNull
  public final RelativeLayout playerPlayButtonLayout;

  @NonNull
  public final RelativeLayout playerPlayControlsLayout;

  @NonNull
  public final ImageView playerPlayImageView;

  @NonNull
  public final RelativeLayout playerPlayLeftControls;

  @NonNull
  public final RelativeLayout playerPlayRightControls;

  @NonNull
  public final SeekBar playerPodcastAppProgressBar;

  @NonNull
  public final RelativeLayout playerPodcastAppProgressLayout;

  @NonNull
  public final RelativeLayout playerPreviousButtonLayout;

  @NonNull
  public final ImageView playerPreviousImageView;

  @NonNull
  public final SeekBar playerProgressBar;

  @NonNull
  public final RelativeLayout playerProgressLayout;

  @NonNull
  public final ImageView playerRewindImageView;

  @NonNull
  public final ImageView playerRightRewindImageView;

  @NonNull
  public final RelativeLayout playerRightRewindLayout;

  @NonNull
  public final RelativeLayout playerRightTextControlsLayout;

  @NonNull
  public final RelativeLayout playerRightTimerLayout;

  @NonNull
  public final TextView playerRightTimerTextView;

  /**
   * No lookup by id fills this field. bind casts the root view itself into it, so it is the same
   * instance as rootView and the root must be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout playerRootLayout;

  @NonNull
  public final ImageView playerStopImageView;

  @NonNull
  public final TextView playerSubtitleTextView;

  @NonNull
  public final RelativeLayout playerTextControlsLayout;

  @NonNull
  public final RelativeLayout playerTextLayout;

  @NonNull
  public final TextView playerTitleTextView;

  @NonNull
  public final ImageView playerTrafficImageView;

  @NonNull
  public final RelativeLayout playerTrafficLayout;

  @NonNull
  public final ImageView playerWeatherImageView;

  @NonNull
  public final RelativeLayout playerWeatherLayout;

  /**
   * The constructor is private, so bind is the only way to create an instance and every field has
   * passed its null check. The parameter order must match the argument order of the call in bind
   * exactly. Many neighbouring parameters share a type, such as RelativeLayout or ImageView, so
   * swapping two of them would still compile but would wire the wrong views to the fields.
   */
  private MenuPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView playerAudioMicrophoneImageView,
      @NonNull RelativeLayout playerAudioRecordButtonsLayout,
      @NonNull RelativeLayout playerAudioRecordControlsLayout,
      @NonNull SeekBar playerAudioRecordProgressBar,
      @NonNull Button playerAudioRecordRestartButton,
      @NonNull RelativeLayout playerAudioRecordSeekLayout,
      @NonNull Button playerAudioRecordSendButton, @NonNull TextView playerAudioRecordTimeout,
      @NonNull TextView playerAudioRecordToStopLabel,
      @NonNull AudioRecorderVisualizerView playerAudioRecordVisualizer,
      @NonNull RelativeLayout playerControlsLayout, @NonNull ImageView playerDownloadImageView,
      @NonNull RelativeLayout playerDownloadLayout,
      @NonNull CircleProgressView playerDownloadsProgressView,
      @NonNull ImageView playerForwardImageView, @NonNull ImageView playerLeftRewindImageView,
      @NonNull RelativeLayout playerLeftRewindLayout,
      @NonNull RelativeLayout playerLeftTextControlsLayout,
      @NonNull RelativeLayout playerLeftTimerLayout, @NonNull TextView playerLeftTimerTextView,
      @NonNull ImageView playerLoadImageView, @NonNull ImageView playerMenuImageView,
      @NonNull RelativeLayout playerMenuLayout, @NonNull RelativeLayout playerMicrophoneLayout,
      @NonNull ImageView playerMuteImageView, @NonNull RelativeLayout playerMuteLayout,
      @NonNull RelativeLayout playerNextButtonLayout, @NonNull ImageView playerNextImageView,
      @NonNull RelativeLayout playerPlayButtonLayout,
      @NonNull RelativeLayout playerPlayControlsLayout, @NonNull ImageView playerPlayImageView,
      @NonNull RelativeLayout playerPlayLeftControls,
      @NonNull RelativeLayout playerPlayRightControls,
      @NonNull SeekBar playerPodcastAppProgressBar,
      @NonNull RelativeLayout playerPodcastAppProgressLayout,
      @NonNull RelativeLayout playerPreviousButtonLayout,
      @NonNull ImageView playerPreviousImageView, @NonNull SeekBar playerProgressBar,
      @NonNull RelativeLayout playerProgressLayout, @NonNull ImageView playerRewindImageView,
      @NonNull ImageView playerRightRewindImageView,
      @NonNull RelativeLayout playerRightRewindLayout,
      @NonNull RelativeLayout playerRightTextControlsLayout,
      @NonNull RelativeLayout playerRightTimerLayout, @NonNull TextView playerRightTimerTextView,
      @NonNull RelativeLayout playerRootLayout, @NonNull ImageView playerStopImageView,
      @NonNull TextView playerSubtitleTextView, @NonNull RelativeLayout playerTextControlsLayout,
      @NonNull RelativeLayout playerTextLayout, @NonNull TextView playerTitleTextView,
      @NonNull ImageView playerTrafficImageView, @NonNull RelativeLayout playerTrafficLayout,
      @NonNull ImageView playerWeatherImageView, @NonNull RelativeLayout playerWeatherLayout) {
    // These plain assignments involve no copying or checks. Each field ends up holding the exact
    // view instance that bind found.
    this.rootView = rootView;
    this.playerAudioMicrophoneImageView = playerAudioMicrophoneImageView;
    this.playerAudioRecordButtonsLayout = playerAudioRecordButtonsLayout;
    this.playerAudioRecordControlsLayout = playerAudioRecordControlsLayout;
    this.playerAudioRecordProgressBar = playerAudioRecordProgressBar;
    this.playerAudioRecordRestartButton = playerAudioRecordRestartButton;
    this.playerAudioRecordSeekLayout = playerAudioRecordSeekLayout;
    this.playerAudioRecordSendButton = playerAudioRecordSendButton;
    this.playerAudioRecordTimeout = playerAudioRecordTimeout;
    this.playerAudioRecordToStopLabel = playerAudioRecordToStopLabel;
    this.playerAudioRecordVisualizer = playerAudioRecordVisualizer;
    this.playerControlsLayout = playerControlsLayout;
    this.playerDownloadImageView = playerDownloadImageView;
    this.playerDownloadLayout = playerDownloadLayout;
    this.playerDownloadsProgressView = playerDownloadsProgressView;
    this.playerForwardImageView = playerForwardImageView;
    this.playerLeftRewindImageView = playerLeftRewindImageView;
    this.playerLeftRewindLayout = playerLeftRewindLayout;
    this.playerLeftTextControlsLayout = playerLeftTextControlsLayout;
    this.playerLeftTimerLayout = playerLeftTimerLayout;
    this.playerLeftTimerTextView = playerLeftTimerTextView;
    this.playerLoadImageView = playerLoadImageView;
    this.playerMenuImageView = playerMenuImageView;
    this.playerMenuLayout = playerMenuLayout;
    this.playerMicrophoneLayout = playerMicrophoneLayout;
    this.playerMuteImageView = playerMuteImageView;
    this.playerMuteLayout = playerMuteLayout;
    this.playerNextButtonLayout = playerNextButtonLayout;
    this.playerNextImageView = playerNextImageView;
    this.playerPlayButtonLayout = playerPlayButtonLayout;
    this.playerPlayControlsLayout = playerPlayControlsLayout;
    this.playerPlayImageView = playerPlayImageView;
    this.playerPlayLeftControls = playerPlayLeftControls;
    this.playerPlayRightControls = playerPlayRightControls;
    this.playerPodcastAppProgressBar = playerPodcastAppProgressBar;
    this.playerPodcastAppProgressLayout = playerPodcastAppProgressLayout;
    this.playerPreviousButtonLayout = playerPreviousButtonLayout;
    this.playerPreviousImageView = playerPreviousImageView;
    this.playerProgressBar = playerProgressBar;
    this.playerProgressLayout = playerProgressLayout;
    this.playerRewindImageView = playerRewindImageView;
    this.playerRightRewindImageView = playerRightRewindImageView;
    this.playerRightRewindLayout = playerRightRewindLayout;
    this.playerRightTextControlsLayout = playerRightTextControlsLayout;
    this.playerRightTimerLayout = playerRightTimerLayout;
    this.playerRightTimerTextView = playerRightTimerTextView;
    this.playerRootLayout = playerRootLayout;
    this.playerStopImageView = playerStopImageView;
    this.playerSubtitleTextView = playerSubtitleTextView;
    this.playerTextControlsLayout = playerTextControlsLayout;
    this.playerTextLayout = playerTextLayout;
    this.playerTitleTextView = playerTitleTextView;
    this.playerTrafficImageView = playerTrafficImageView;
    this.playerTrafficLayout = playerTrafficLayout;
    this.playerWeatherImageView = playerWeatherImageView;
    this.playerWeatherLayout = playerWeatherLayout;
  }

  /**
   * This method satisfies the ViewBinding contract. It returns the top view of the inflated
   * menu_player tree, which is the same object as playerRootLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent and without attaching. With a null parent,
   * LayoutInflater ignores the layout_ attributes on the XML root, so the caller must supply any
   * layout parameters when adding the view somewhere.
   */
  @NonNull
  public static MenuPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false. Passing a non-null parent still lets
   * the inflater build layout parameters for the root from that parent, even when the view is not
   * attached.
   */
  @NonNull
  public static MenuPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attaching is wanted, it is done explicitly
    // by the addView call below, so the inflater's return value is always the menu_player root and
    // never the parent. bind needs that root.
    View root = inflater.inflate(R.layout.menu_player, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach. If a required view is missing, the exception is thrown
    // while the inflated root is already a child of parent.
    return bind(root);
  }

  /**
   * rootView must be the root of a menu_player tree: a RelativeLayout that contains every required
   * id among its descendants. The method returns a fully populated binding or throws; it never
   * returns null.
   */
  @NonNull
  public static MenuPlayerBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id so the error can name it.
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // throw at the end, without nesting dozens of if statements.
    missingId: {
      // id is set before every lookup so that, after a break, it still holds the id that failed.
      // For example, if the first ten lookups succeed and player_controls_layout is absent, id is
      // R.id.player_controls_layout when control reaches the throw.
      id = R.id.player_audio_microphone_image_view;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the id. The result is cast to the declared local type, here ImageView.
      ImageView playerAudioMicrophoneImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioMicrophoneImageView == null) {
        break missingId;
      }

      // Lookups continue in the same pattern. Because each stops at the first miss, only the
      // earliest missing id in this sequence is ever reported, even if several are absent.
      id = R.id.player_audio_record_buttons_layout;
      RelativeLayout playerAudioRecordButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordButtonsLayout == null) {
        break missingId;
      }

      id = R.id.player_audio_record_controls_layout;
      RelativeLayout playerAudioRecordControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_audio_record_progress_bar;
      SeekBar playerAudioRecordProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordProgressBar == null) {
        break missingId;
      }

      id = R.id.player_audio_record_restart_button;
      Button playerAudioRecordRestartButton = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordRestartButton == null) {
        break missingId;
      }

      id = R.id.player_audio_record_seek_layout;
      RelativeLayout playerAudioRecordSeekLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordSeekLayout == null) {
        break missingId;
      }

      id = R.id.player_audio_record_send_button;
      Button playerAudioRecordSendButton = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordSendButton == null) {
        break missingId;
      }

      id = R.id.player_audio_record_timeout;
      TextView playerAudioRecordTimeout = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordTimeout == null) {
        break missingId;
      }

      id = R.id.player_audio_record_to_stop_label;
      TextView playerAudioRecordToStopLabel = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordToStopLabel == null) {
        break missingId;
      }

      // If a view is found under this id but is not an AudioRecorderVisualizerView, the cast fails
      // with ClassCastException here, not with the missing-view exception below.
      id = R.id.player_audio_record_visualizer;
      AudioRecorderVisualizerView playerAudioRecordVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordVisualizer == null) {
        break missingId;
      }

      id = R.id.player_controls_layout;
      RelativeLayout playerControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_download_image_view;
      ImageView playerDownloadImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadImageView == null) {
        break missingId;
      }

      id = R.id.player_download_layout;
      RelativeLayout playerDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadLayout == null) {
        break missingId;
      }

      // As with the visualizer, a view of another class under this id produces a cast error here,
      // not a break.
      id = R.id.player_downloads_progress_view;
      CircleProgressView playerDownloadsProgressView = ViewBindings.findChildViewById(rootView, id);
      if (playerDownloadsProgressView == null) {
        break missingId;
      }

      id = R.id.player_forward_image_view;
      ImageView playerForwardImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerForwardImageView == null) {
        break missingId;
      }

      id = R.id.player_left_rewind_image_view;
      ImageView playerLeftRewindImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftRewindImageView == null) {
        break missingId;
      }

      id = R.id.player_left_rewind_layout;
      RelativeLayout playerLeftRewindLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftRewindLayout == null) {
        break missingId;
      }

      id = R.id.player_left_text_controls_layout;
      RelativeLayout playerLeftTextControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftTextControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_left_timer_layout;
      RelativeLayout playerLeftTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftTimerLayout == null) {
        break missingId;
      }

      id = R.id.player_left_timer_text_view;
      TextView playerLeftTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerLeftTimerTextView == null) {
        break missingId;
      }

      id = R.id.player_load_image_view;
      ImageView playerLoadImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerLoadImageView == null) {
        break missingId;
      }

      id = R.id.player_menu_image_view;
      ImageView playerMenuImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerMenuImageView == null) {
        break missingId;
      }

      id = R.id.player_menu_layout;
      RelativeLayout playerMenuLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerMenuLayout == null) {
        break missingId;
      }

      id = R.id.player_microphone_layout;
      RelativeLayout playerMicrophoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerMicrophoneLayout == null) {
        break missingId;
      }

      id = R.id.player_mute_image_view;
      ImageView playerMuteImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerMuteImageView == null) {
        break missingId;
      }

      id = R.id.player_mute_layout;
      RelativeLayout playerMuteLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerMuteLayout == null) {
        break missingId;
      }

      id = R.id.player_next_button_layout;
      RelativeLayout playerNextButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerNextButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_next_image_view;
      ImageView playerNextImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerNextImageView == null) {
        break missingId;
      }

      id = R.id.player_play_button_layout;
      RelativeLayout playerPlayButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_play_controls_layout;
      RelativeLayout playerPlayControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_play_image_view;
      ImageView playerPlayImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayImageView == null) {
        break missingId;
      }

      id = R.id.player_play_left_controls;
      RelativeLayout playerPlayLeftControls = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayLeftControls == null) {
        break missingId;
      }

      id = R.id.player_play_right_controls;
      RelativeLayout playerPlayRightControls = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayRightControls == null) {
        break missingId;
      }

      id = R.id.player_podcast_app_progress_bar;
      SeekBar playerPodcastAppProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerPodcastAppProgressBar == null) {
        break missingId;
      }

      id = R.id.player_podcast_app_progress_layout;
      RelativeLayout playerPodcastAppProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPodcastAppProgressLayout == null) {
        break missingId;
      }

      id = R.id.player_previous_button_layout;
      RelativeLayout playerPreviousButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerPreviousButtonLayout == null) {
        break missingId;
      }

      id = R.id.player_previous_image_view;
      ImageView playerPreviousImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerPreviousImageView == null) {
        break missingId;
      }

      // This is the third SeekBar lookup. Its id differs from the audio-record and podcast-app
      // bars, so all three are resolved independently.
      id = R.id.player_progress_bar;
      SeekBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressBar == null) {
        break missingId;
      }

      id = R.id.player_progress_layout;
      RelativeLayout playerProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerProgressLayout == null) {
        break missingId;
      }

      id = R.id.player_rewind_image_view;
      ImageView playerRewindImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerRewindImageView == null) {
        break missingId;
      }

      id = R.id.player_right_rewind_image_view;
      ImageView playerRightRewindImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerRightRewindImageView == null) {
        break missingId;
      }

      id = R.id.player_right_rewind_layout;
      RelativeLayout playerRightRewindLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRightRewindLayout == null) {
        break missingId;
      }

      id = R.id.player_right_text_controls_layout;
      RelativeLayout playerRightTextControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRightTextControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_right_timer_layout;
      RelativeLayout playerRightTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerRightTimerLayout == null) {
        break missingId;
      }

      // This is the last lookup before the root cast. Reaching the next statement means every id
      // from player_audio_microphone_image_view through player_right_timer_text_view was found.
      id = R.id.player_right_timer_text_view;
      TextView playerRightTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerRightTimerTextView == null) {
        break missingId;
      }

      // There is no search by id here. The root itself is taken as playerRootLayout, because the
      // child search covers only descendants and would not match the root. A root that is not a
      // RelativeLayout throws ClassCastException at this cast.
      RelativeLayout playerRootLayout = (RelativeLayout) rootView;

      // Lookups resume after the root cast and keep the same break-on-null rule.
      id = R.id.player_stop_image_view;
      ImageView playerStopImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerStopImageView == null) {
        break missingId;
      }

      id = R.id.player_subtitle_text_view;
      TextView playerSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleTextView == null) {
        break missingId;
      }

      id = R.id.player_text_controls_layout;
      RelativeLayout playerTextControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerTextControlsLayout == null) {
        break missingId;
      }

      id = R.id.player_text_layout;
      RelativeLayout playerTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerTextLayout == null) {
        break missingId;
      }

      id = R.id.player_title_text_view;
      TextView playerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (playerTitleTextView == null) {
        break missingId;
      }

      id = R.id.player_traffic_image_view;
      ImageView playerTrafficImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerTrafficImageView == null) {
        break missingId;
      }

      id = R.id.player_traffic_layout;
      RelativeLayout playerTrafficLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerTrafficLayout == null) {
        break missingId;
      }

      id = R.id.player_weather_image_view;
      ImageView playerWeatherImageView = ViewBindings.findChildViewById(rootView, id);
      if (playerWeatherImageView == null) {
        break missingId;
      }

      // This is the final required id. If it is found, control falls through to the constructor
      // call, and no path out of the block skips a null check.
      id = R.id.player_weather_layout;
      RelativeLayout playerWeatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerWeatherLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order one to one. The root is cast again for
      // the rootView parameter and is the same object already stored in playerRootLayout.
      return new MenuPlayerBinding((RelativeLayout) rootView, playerAudioMicrophoneImageView,
          playerAudioRecordButtonsLayout, playerAudioRecordControlsLayout,
          playerAudioRecordProgressBar, playerAudioRecordRestartButton, playerAudioRecordSeekLayout,
          playerAudioRecordSendButton, playerAudioRecordTimeout, playerAudioRecordToStopLabel,
          playerAudioRecordVisualizer, playerControlsLayout, playerDownloadImageView,
          playerDownloadLayout, playerDownloadsProgressView, playerForwardImageView,
          playerLeftRewindImageView, playerLeftRewindLayout, playerLeftTextControlsLayout,
          playerLeftTimerLayout, playerLeftTimerTextView, playerLoadImageView, playerMenuImageView,
          playerMenuLayout, playerMicrophoneLayout, playerMuteImageView, playerMuteLayout,
          playerNextButtonLayout, playerNextImageView, playerPlayButtonLayout,
          playerPlayControlsLayout, playerPlayImageView, playerPlayLeftControls,
          playerPlayRightControls, playerPodcastAppProgressBar, playerPodcastAppProgressLayout,
          playerPreviousButtonLayout, playerPreviousImageView, playerProgressBar,
          playerProgressLayout, playerRewindImageView, playerRightRewindImageView,
          playerRightRewindLayout, playerRightTextControlsLayout, playerRightTimerLayout,
          playerRightTimerTextView, playerRootLayout, playerStopImageView, playerSubtitleTextView,
          playerTextControlsLayout, playerTextLayout, playerTitleTextView, playerTrafficImageView,
          playerTrafficLayout, playerWeatherImageView, playerWeatherLayout);
    }
    // This line is reached only through a break, so id holds the first missing id. getResourceName
    // turns it into the package:type/entry form, for example a name ending in
    // id/player_menu_layout. It throws Resources.NotFoundException if the id is unknown to the
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name. A caller sees which view the layout
    // lacks, not just a bare null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
