/*
 * Binds the audio recorder screen of record_audio_layout, with typed fields for its button
 * layouts, play/pause, record and stop images, exit and send labels, three text views and a
 * visualizer. inflate loads the layout and passes its root to bind. bind looks up twenty children
 * by id in a fixed order, then the private constructor stores them. The root itself is stored
 * twice, as rootView and as recorderRoot. The first child not found stops binding with a
 * NullPointerException that names its id, so a returned instance never has a null field.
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
import com.mirabex.tunekast3.views.AudioRecorderVisualizerView;

public final class RecordAudioLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; always the same object as recorderRoot because bind passes the cast root
   * for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout recorderButtonPlayLayout;

  @NonNull
  public final RelativeLayout recorderButtonRecordLayout;

  @NonNull
  public final RelativeLayout recorderButtonsLayout;

  @NonNull
  public final RelativeLayout recorderControlsLayout;

  @NonNull
  public final RelativeLayout recorderExitButtonLayout;

  @NonNull
  public final TextView recorderExitButtonText;

  @NonNull
  public final ImageView recorderPlayButtonPause;

  @NonNull
  public final ImageView recorderPlayButtonPlay;

  /**
   * Declared as plain View, so callers get only View methods from it unless they cast.
   */
  @NonNull
  public final View recorderRecordButtonAnimation;

  @NonNull
  public final ImageView recorderRecordButtonBackground;

  @NonNull
  public final ImageView recorderRecordButtonView;

  /**
   * Not found by id: bind takes it straight from the root view, so it is the root itself rather
   * than a child.
   */
  @NonNull
  public final RelativeLayout recorderRoot;

  @NonNull
  public final RelativeLayout recorderSendButtonLayout;

  @NonNull
  public final TextView recorderSendButtonText;

  @NonNull
  public final ImageView recorderStopButtonView;

  @NonNull
  public final TextView recorderTextEnd;

  @NonNull
  public final LinearLayout recorderTextLayout;

  @NonNull
  public final TextView recorderTextMiddle;

  @NonNull
  public final TextView recorderTextStart;

  @NonNull
  public final RelativeLayout recorderVisualizerLayout;

  /**
   * Found like the other children. bind returns its result only if a view with this id exists
   * under the root, whatever else that view does.
   */
  @NonNull
  public final AudioRecorderVisualizerView recorderVisualizerView;

  /**
   * Parameter order must match the argument list in bind one for one. Several neighbours share a
   * type, such as the many RelativeLayouts and TextViews, so a swap would compile and silently
   * bind the wrong view.
   */
  private RecordAudioLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout recorderButtonPlayLayout,
      @NonNull RelativeLayout recorderButtonRecordLayout,
      @NonNull RelativeLayout recorderButtonsLayout,
      @NonNull RelativeLayout recorderControlsLayout,
      @NonNull RelativeLayout recorderExitButtonLayout, @NonNull TextView recorderExitButtonText,
      @NonNull ImageView recorderPlayButtonPause, @NonNull ImageView recorderPlayButtonPlay,
      @NonNull View recorderRecordButtonAnimation,
      @NonNull ImageView recorderRecordButtonBackground,
      @NonNull ImageView recorderRecordButtonView, @NonNull RelativeLayout recorderRoot,
      @NonNull RelativeLayout recorderSendButtonLayout, @NonNull TextView recorderSendButtonText,
      @NonNull ImageView recorderStopButtonView, @NonNull TextView recorderTextEnd,
      @NonNull LinearLayout recorderTextLayout, @NonNull TextView recorderTextMiddle,
      @NonNull TextView recorderTextStart, @NonNull RelativeLayout recorderVisualizerLayout,
      @NonNull AudioRecorderVisualizerView recorderVisualizerView) {
    this.rootView = rootView;
    this.recorderButtonPlayLayout = recorderButtonPlayLayout;
    this.recorderButtonRecordLayout = recorderButtonRecordLayout;
    this.recorderButtonsLayout = recorderButtonsLayout;
    this.recorderControlsLayout = recorderControlsLayout;
    this.recorderExitButtonLayout = recorderExitButtonLayout;
    this.recorderExitButtonText = recorderExitButtonText;
    this.recorderPlayButtonPause = recorderPlayButtonPause;
    this.recorderPlayButtonPlay = recorderPlayButtonPlay;
    this.recorderRecordButtonAnimation = recorderRecordButtonAnimation;
    this.recorderRecordButtonBackground = recorderRecordButtonBackground;
    this.recorderRecordButtonView = recorderRecordButtonView;
    this.recorderRoot = recorderRoot;
    this.recorderSendButtonLayout = recorderSendButtonLayout;
    this.recorderSendButtonText = recorderSendButtonText;
    this.recorderStopButtonView = recorderStopButtonView;
    this.recorderTextEnd = recorderTextEnd;
    this.recorderTextLayout = recorderTextLayout;
    this.recorderTextMiddle = recorderTextMiddle;
    this.recorderTextStart = recorderTextStart;
    this.recorderVisualizerLayout = recorderVisualizerLayout;
    this.recorderVisualizerView = recorderVisualizerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordAudioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs, rather
    // than the parent. The parent only supplies layout params. The attach is done afterwards with
    // addView, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.record_audio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordAudioLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before the lookup. A null result breaks out of this block with id still
    // naming the missing view, and the code below turns it into the exception message. Lookups
    // after the first failure never run.
    missingId: {
      id = R.id.recorder_button_play_layout;
      RelativeLayout recorderButtonPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderButtonPlayLayout == null) {
        break missingId;
      }

      id = R.id.recorder_button_record_layout;
      RelativeLayout recorderButtonRecordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderButtonRecordLayout == null) {
        break missingId;
      }

      id = R.id.recorder_buttons_layout;
      RelativeLayout recorderButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderButtonsLayout == null) {
        break missingId;
      }

      id = R.id.recorder_controls_layout;
      RelativeLayout recorderControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderControlsLayout == null) {
        break missingId;
      }

      id = R.id.recorder_exit_button_layout;
      RelativeLayout recorderExitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderExitButtonLayout == null) {
        break missingId;
      }

      id = R.id.recorder_exit_button_text;
      TextView recorderExitButtonText = ViewBindings.findChildViewById(rootView, id);
      if (recorderExitButtonText == null) {
        break missingId;
      }

      id = R.id.recorder_play_button_pause;
      ImageView recorderPlayButtonPause = ViewBindings.findChildViewById(rootView, id);
      if (recorderPlayButtonPause == null) {
        break missingId;
      }

      id = R.id.recorder_play_button_play;
      ImageView recorderPlayButtonPlay = ViewBindings.findChildViewById(rootView, id);
      if (recorderPlayButtonPlay == null) {
        break missingId;
      }

      // Only presence is checked here; any View subclass carrying this id is accepted.
      id = R.id.recorder_record_button_animation;
      View recorderRecordButtonAnimation = ViewBindings.findChildViewById(rootView, id);
      if (recorderRecordButtonAnimation == null) {
        break missingId;
      }

      id = R.id.recorder_record_button_background;
      ImageView recorderRecordButtonBackground = ViewBindings.findChildViewById(rootView, id);
      if (recorderRecordButtonBackground == null) {
        break missingId;
      }

      id = R.id.recorder_record_button_view;
      ImageView recorderRecordButtonView = ViewBindings.findChildViewById(rootView, id);
      if (recorderRecordButtonView == null) {
        break missingId;
      }

      // The root is reused instead of looked up, so this step has no id and cannot break out. If
      // the root is not a RelativeLayout, the cast throws ClassCastException here, after eleven
      // lookups have succeeded and before the remaining nine run.
      RelativeLayout recorderRoot = (RelativeLayout) rootView;

      id = R.id.recorder_send_button_layout;
      RelativeLayout recorderSendButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderSendButtonLayout == null) {
        break missingId;
      }

      id = R.id.recorder_send_button_text;
      TextView recorderSendButtonText = ViewBindings.findChildViewById(rootView, id);
      if (recorderSendButtonText == null) {
        break missingId;
      }

      id = R.id.recorder_stop_button_view;
      ImageView recorderStopButtonView = ViewBindings.findChildViewById(rootView, id);
      if (recorderStopButtonView == null) {
        break missingId;
      }

      id = R.id.recorder_text_end;
      TextView recorderTextEnd = ViewBindings.findChildViewById(rootView, id);
      if (recorderTextEnd == null) {
        break missingId;
      }

      id = R.id.recorder_text_layout;
      LinearLayout recorderTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderTextLayout == null) {
        break missingId;
      }

      id = R.id.recorder_text_middle;
      TextView recorderTextMiddle = ViewBindings.findChildViewById(rootView, id);
      if (recorderTextMiddle == null) {
        break missingId;
      }

      id = R.id.recorder_text_start;
      TextView recorderTextStart = ViewBindings.findChildViewById(rootView, id);
      if (recorderTextStart == null) {
        break missingId;
      }

      id = R.id.recorder_visualizer_layout;
      RelativeLayout recorderVisualizerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderVisualizerLayout == null) {
        break missingId;
      }

      // This is the last of the twenty lookups. Reaching the return below means every one of them
      // found its view.
      id = R.id.recorder_visualizer_view;
      AudioRecorderVisualizerView recorderVisualizerView = ViewBindings.findChildViewById(rootView, id);
      if (recorderVisualizerView == null) {
        break missingId;
      }

      // The first argument and recorderRoot are the same root object. The cast here repeats the
      // earlier one, which has already succeeded.
      return new RecordAudioLayoutBinding((RelativeLayout) rootView, recorderButtonPlayLayout,
          recorderButtonRecordLayout, recorderButtonsLayout, recorderControlsLayout,
          recorderExitButtonLayout, recorderExitButtonText, recorderPlayButtonPause,
          recorderPlayButtonPlay, recorderRecordButtonAnimation, recorderRecordButtonBackground,
          recorderRecordButtonView, recorderRoot, recorderSendButtonLayout, recorderSendButtonText,
          recorderStopButtonView, recorderTextEnd, recorderTextLayout, recorderTextMiddle,
          recorderTextStart, recorderVisualizerLayout, recorderVisualizerView);
    }
    // Converts the id left by the failed lookup into its resource name. For example, a layout
    // lacking recorder_text_middle fails after sixteen lookups, and the message names
    // recorder_text_middle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
