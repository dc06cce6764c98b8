/*
 * Collects the views of the recorder screen into one object. That screen is a RelativeLayout root
 * holding a button area, a seek area, a SeekBar, restart and send buttons, two text labels and an
 * AudioRecorderVisualizerView. Both inflate overloads end in bind, which looks up each child by id
 * once and passes the results to the private constructor. Callers then read final fields instead
 * of repeating findViewById calls. An instance exists only when every child was found, because
 * bind throws before reaching the constructor otherwise.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AudioRecorderVisualizerView;

public final class RecorderLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same view object here and to recorderLayout, so both
   * fields point at one RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout playerAudioRecordButtonsLayout;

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

  @NonNull
  public final AudioRecorderVisualizerView playerAudioRecordVisualizer;

  @NonNull
  public final RelativeLayout recorderLayout;

  /**
   * Private, so bind is the only way to get an instance, and every argument it passes has already
   * passed a null check or is the cast root.
   */
  private RecorderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout playerAudioRecordButtonsLayout,
      @NonNull SeekBar playerAudioRecordProgressBar,
      @NonNull Button playerAudioRecordRestartButton,
      @NonNull RelativeLayout playerAudioRecordSeekLayout,
      @NonNull Button playerAudioRecordSendButton, @NonNull TextView playerAudioRecordTimeout,
      @NonNull TextView playerAudioRecordToStopLabel,
      @NonNull AudioRecorderVisualizerView playerAudioRecordVisualizer,
      @NonNull RelativeLayout recorderLayout) {
    this.rootView = rootView;
    this.playerAudioRecordButtonsLayout = playerAudioRecordButtonsLayout;
    this.playerAudioRecordProgressBar = playerAudioRecordProgressBar;
    this.playerAudioRecordRestartButton = playerAudioRecordRestartButton;
    this.playerAudioRecordSeekLayout = playerAudioRecordSeekLayout;
    this.playerAudioRecordSendButton = playerAudioRecordSendButton;
    this.playerAudioRecordTimeout = playerAudioRecordTimeout;
    this.playerAudioRecordToStopLabel = playerAudioRecordToStopLabel;
    this.playerAudioRecordVisualizer = playerAudioRecordVisualizer;
    this.recorderLayout = recorderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the view is inflated detached and without parent-derived
   * layout params, and the caller must attach getRoot() itself.
   */
  @NonNull
  public static RecorderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecorderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params from it, while false keeps the
    // inflater from attaching. With true the inflater would return the parent rather than the new
    // view, so attaching is left to addView below.
    View root = inflater.inflate(R.layout.recorder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecorderLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Any break skips the return and lands on the throw after the block, with id still holding the
    // last id tried. For example, if the timeout label is absent, id equals
    // R.id.player_audio_record_timeout at the break, and the message names that view.
    missingId: {
      id = R.id.player_audio_record_buttons_layout;
      RelativeLayout playerAudioRecordButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordButtonsLayout == null) {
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

      id = R.id.player_audio_record_visualizer;
      AudioRecorderVisualizerView playerAudioRecordVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (playerAudioRecordVisualizer == null) {
        break missingId;
      }

      // The root view itself serves as recorderLayout. The cast throws ClassCastException if bind
      // was given a view that is not a RelativeLayout, and this is only reached after all eight
      // children were found.
      RelativeLayout recorderLayout = (RelativeLayout) rootView;

      return new RecorderLayoutBinding((RelativeLayout) rootView, playerAudioRecordButtonsLayout,
          playerAudioRecordProgressBar, playerAudioRecordRestartButton, playerAudioRecordSeekLayout,
          playerAudioRecordSendButton, playerAudioRecordTimeout, playerAudioRecordToStopLabel,
          playerAudioRecordVisualizer, recorderLayout);
    }
    // getResourceName yields a "package:type/entry" string, so the message reads like "Missing
    // required view with ID: <package>:id/player_audio_record_send_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
