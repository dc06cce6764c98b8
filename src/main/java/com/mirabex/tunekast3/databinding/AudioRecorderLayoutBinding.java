/*
 * Wraps the audio recorder screen's inflated view tree in one object whose public final fields
 * point at each view the screen needs, so callers can skip repeated ID lookups. Either inflate
 * method builds the tree from R.layout.audio_recorder_layout and passes it to bind, or a caller
 * can pass an already inflated root to bind directly. bind looks up every required ID in a fixed
 * order and stops at the first one that is absent. It then throws with that resource's name, so a
 * binding is never returned partly filled. The root must be a RoundedFrameLayout, and the
 * permissions ID is wrapped in its own nested binding.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.RoundedFrameLayout;

/**
 * Instances are immutable after construction, and every field is non-null because bind returns
 * only after every lookup has succeeded.
 */
public final class AudioRecorderLayoutBinding implements ViewBinding {
  /**
   * Holds the same object as rootFrameLayut, since bind casts the one root view for both; getRoot
   * returns this field.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final View microphoneAnimatedBackground;

  @NonNull
  public final ImageView microphoneImage;

  /**
   * A nested binding built from the view with the permissions ID, so its children are reached
   * through this object instead of through separate lookups here.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final ImageView recordedHeaderBackButton;

  @NonNull
  public final LinearLayout recorderButtonLabelsLayout;

  @NonNull
  public final LinearLayout recorderButtonsLayout;

  @NonNull
  public final RelativeLayout recorderControls;

  @NonNull
  public final TextView recorderEndTimeTextview;

  @NonNull
  public final RelativeLayout recorderMain;

  @NonNull
  public final RelativeLayout recorderProgress;

  @NonNull
  public final TextView recorderRecordingTexview;

  @NonNull
  public final SeekBar recorderSeekbar;

  @NonNull
  public final TextView recorderStartTimeTextview;

  @NonNull
  public final ImageView recordingPlayButton;

  @NonNull
  public final RelativeLayout recordingPlayLayout;

  /**
   * bind fills this with the same ID lookup as recordingPlayLayout, so both fields refer to one
   * view instance.
   */
  @NonNull
  public final RelativeLayout recordingPlayLayout1;

  @NonNull
  public final TextView recordingPlayTextView;

  @NonNull
  public final ImageView recordingRecordButton;

  @NonNull
  public final RelativeLayout recordingRecordLayout;

  /**
   * Filled from the same ID as recordingRecordLayout, so both fields refer to one view.
   */
  @NonNull
  public final RelativeLayout recordingRecordLayout1;

  @NonNull
  public final TextView recordingRecordTextView;

  @NonNull
  public final ImageView recordingUploadButton;

  @NonNull
  public final RelativeLayout recordingUploadLayout;

  /**
   * Filled from the same ID as recordingUploadLayout, so both fields refer to one view.
   */
  @NonNull
  public final RelativeLayout recordingUploadLayout1;

  @NonNull
  public final TextView recordingUploadTextView;

  /**
   * This is the root view itself rather than a child found by ID.
   */
  @NonNull
  public final RoundedFrameLayout rootFrameLayut;

  @NonNull
  public final ImageView textStationHeaderCloseButton;

  @NonNull
  public final RelativeLayout textStationHeaderLayout;

  @NonNull
  public final RelativeLayout userInfoDialog;

  /**
   * Private, so the only way to get an instance is through bind, directly or through an inflate
   * method, which guarantees that each argument was found.
   */
  private AudioRecorderLayoutBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull View microphoneAnimatedBackground, @NonNull ImageView microphoneImage,
      @NonNull Tk8PermissionDialogLayoutBinding permissions,
      @NonNull ImageView recordedHeaderBackButton, @NonNull LinearLayout recorderButtonLabelsLayout,
      @NonNull LinearLayout recorderButtonsLayout, @NonNull RelativeLayout recorderControls,
      @NonNull TextView recorderEndTimeTextview, @NonNull RelativeLayout recorderMain,
      @NonNull RelativeLayout recorderProgress, @NonNull TextView recorderRecordingTexview,
      @NonNull SeekBar recorderSeekbar, @NonNull TextView recorderStartTimeTextview,
      @NonNull ImageView recordingPlayButton, @NonNull RelativeLayout recordingPlayLayout,
      @NonNull RelativeLayout recordingPlayLayout1, @NonNull TextView recordingPlayTextView,
      @NonNull ImageView recordingRecordButton, @NonNull RelativeLayout recordingRecordLayout,
      @NonNull RelativeLayout recordingRecordLayout1, @NonNull TextView recordingRecordTextView,
      @NonNull ImageView recordingUploadButton, @NonNull RelativeLayout recordingUploadLayout,
      @NonNull RelativeLayout recordingUploadLayout1, @NonNull TextView recordingUploadTextView,
      @NonNull RoundedFrameLayout rootFrameLayut, @NonNull ImageView textStationHeaderCloseButton,
      @NonNull RelativeLayout textStationHeaderLayout, @NonNull RelativeLayout userInfoDialog) {
    this.rootView = rootView;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.microphoneAnimatedBackground = microphoneAnimatedBackground;
    this.microphoneImage = microphoneImage;
    this.permissions = permissions;
    this.recordedHeaderBackButton = recordedHeaderBackButton;
    this.recorderButtonLabelsLayout = recorderButtonLabelsLayout;
    this.recorderButtonsLayout = recorderButtonsLayout;
    this.recorderControls = recorderControls;
    this.recorderEndTimeTextview = recorderEndTimeTextview;
    this.recorderMain = recorderMain;
    this.recorderProgress = recorderProgress;
    this.recorderRecordingTexview = recorderRecordingTexview;
    this.recorderSeekbar = recorderSeekbar;
    this.recorderStartTimeTextview = recorderStartTimeTextview;
    this.recordingPlayButton = recordingPlayButton;
    this.recordingPlayLayout = recordingPlayLayout;
    this.recordingPlayLayout1 = recordingPlayLayout1;
    this.recordingPlayTextView = recordingPlayTextView;
    this.recordingRecordButton = recordingRecordButton;
    this.recordingRecordLayout = recordingRecordLayout;
    this.recordingRecordLayout1 = recordingRecordLayout1;
    this.recordingRecordTextView = recordingRecordTextView;
    this.recordingUploadButton = recordingUploadButton;
    this.recordingUploadLayout = recordingUploadLayout;
    this.recordingUploadLayout1 = recordingUploadLayout1;
    this.recordingUploadTextView = recordingUploadTextView;
    this.rootFrameLayut = rootFrameLayut;
    this.textStationHeaderCloseButton = textStationHeaderCloseButton;
    this.textStationHeaderLayout = textStationHeaderLayout;
    this.userInfoDialog = userInfoDialog;
  }

  /**
   * Narrows the ViewBinding return type to RoundedFrameLayout, so callers can use it without a
   * cast.
   */
  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static AudioRecorderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly. The result is bound through bind, so a layout that lacks any required ID fails here
   * with the missing resource's name.
   */
  @NonNull
  public static AudioRecorderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the inflated root itself
    // rather than the parent. Passing parent still lets it build layout params for the root.
    View root = inflater.inflate(R.layout.audio_recorder_layout, parent, false);
    // The view is attached by hand after inflation, so the returned root is still the layout's own
    // top view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree shaped like this layout, whether freshly inflated or already on screen.
   * Lookups run in the order written, and the first absent ID ends the search.
   */
  @NonNull
  public static AudioRecorderLayoutBinding bind(@NonNull View rootView) {
    // Always holds the ID of the most recent lookup, so after a break it names the view that was
    // not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below.
    // That keeps one shared error path for all lookups.
    missingId: {
      id = R.id.indicator_image_layout;
      // findChildViewById searches the root's descendants, so it cannot match the root view
      // itself; that is why the root is cast further down instead of looked up.
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.microphone_animated_background;
      View microphoneAnimatedBackground = ViewBindings.findChildViewById(rootView, id);
      if (microphoneAnimatedBackground == null) {
        break missingId;
      }

      id = R.id.microphone_image;
      ImageView microphoneImage = ViewBindings.findChildViewById(rootView, id);
      if (microphoneImage == null) {
        break missingId;
      }

      id = R.id.permissions;
      // Looked up as a plain View, since its concrete type is decided by the included layout and
      // not by this class.
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // The nested binding is built right after its container is found and before the remaining
      // lookups continue.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.recorded_header_back_button;
      ImageView recordedHeaderBackButton = ViewBindings.findChildViewById(rootView, id);
      if (recordedHeaderBackButton == null) {
        break missingId;
      }

      id = R.id.recorder_button_labels_layout;
      LinearLayout recorderButtonLabelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderButtonLabelsLayout == null) {
        break missingId;
      }

      id = R.id.recorder_buttons_layout;
      LinearLayout recorderButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderButtonsLayout == null) {
        break missingId;
      }

      id = R.id.recorder_controls;
      RelativeLayout recorderControls = ViewBindings.findChildViewById(rootView, id);
      if (recorderControls == null) {
        break missingId;
      }

      id = R.id.recorder_end_time_textview;
      TextView recorderEndTimeTextview = ViewBindings.findChildViewById(rootView, id);
      if (recorderEndTimeTextview == null) {
        break missingId;
      }

      id = R.id.recorder_main;
      RelativeLayout recorderMain = ViewBindings.findChildViewById(rootView, id);
      if (recorderMain == null) {
        break missingId;
      }

      id = R.id.recorder_progress;
      RelativeLayout recorderProgress = ViewBindings.findChildViewById(rootView, id);
      if (recorderProgress == null) {
        break missingId;
      }

      id = R.id.recorder_recording_texview;
      TextView recorderRecordingTexview = ViewBindings.findChildViewById(rootView, id);
      if (recorderRecordingTexview == null) {
        break missingId;
      }

      id = R.id.recorder_seekbar;
      SeekBar recorderSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (recorderSeekbar == null) {
        break missingId;
      }

      id = R.id.recorder_start_time_textview;
      TextView recorderStartTimeTextview = ViewBindings.findChildViewById(rootView, id);
      if (recorderStartTimeTextview == null) {
        break missingId;
      }

      id = R.id.recording_play_button;
      ImageView recordingPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlayButton == null) {
        break missingId;
      }

      id = R.id.recording_play_layout;
      RelativeLayout recordingPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlayLayout == null) {
        break missingId;
      }

      // Repeats the lookup of recording_play_layout, so for example both this variable and
      // recordingPlayLayout end up pointing to the first view found with that ID.
      id = R.id.recording_play_layout;
      RelativeLayout recordingPlayLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlayLayout1 == null) {
        break missingId;
      }

      id = R.id.recording_play_textView;
      TextView recordingPlayTextView = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlayTextView == null) {
        break missingId;
      }

      id = R.id.recording_record_button;
      ImageView recordingRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecordButton == null) {
        break missingId;
      }

      id = R.id.recording_record_layout;
      RelativeLayout recordingRecordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecordLayout == null) {
        break missingId;
      }

      // Same ID as the step above, so the lookup yields the same view again.
      id = R.id.recording_record_layout;
      RelativeLayout recordingRecordLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecordLayout1 == null) {
        break missingId;
      }

      id = R.id.recording_record_textView;
      TextView recordingRecordTextView = ViewBindings.findChildViewById(rootView, id);
      if (recordingRecordTextView == null) {
        break missingId;
      }

      id = R.id.recording_upload_button;
      ImageView recordingUploadButton = ViewBindings.findChildViewById(rootView, id);
      if (recordingUploadButton == null) {
        break missingId;
      }

      id = R.id.recording_upload_layout;
      RelativeLayout recordingUploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordingUploadLayout == null) {
        break missingId;
      }

      // Same ID as the step above, so the lookup yields the same view again.
      id = R.id.recording_upload_layout;
      RelativeLayout recordingUploadLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (recordingUploadLayout1 == null) {
        break missingId;
      }

      id = R.id.recording_upload_textView;
      TextView recordingUploadTextView = ViewBindings.findChildViewById(rootView, id);
      if (recordingUploadTextView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and the cast throws ClassCastException if the
      // layout's top view is not a RoundedFrameLayout.
      RoundedFrameLayout rootFrameLayut = (RoundedFrameLayout) rootView;

      id = R.id.text_station_header_close_button;
      ImageView textStationHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.text_station_header_layout;
      RelativeLayout textStationHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (textStationHeaderLayout == null) {
        break missingId;
      }

      id = R.id.user_info_dialog;
      RelativeLayout userInfoDialog = ViewBindings.findChildViewById(rootView, id);
      if (userInfoDialog == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The root is cast again here for
      // the rootView field, so rootView and rootFrameLayut are one object.
      return new AudioRecorderLayoutBinding((RoundedFrameLayout) rootView, indicatorImageLayout,
          indicatorImageView, microphoneAnimatedBackground, microphoneImage, binding_permissions,
          recordedHeaderBackButton, recorderButtonLabelsLayout, recorderButtonsLayout,
          recorderControls, recorderEndTimeTextview, recorderMain, recorderProgress,
          recorderRecordingTexview, recorderSeekbar, recorderStartTimeTextview, recordingPlayButton,
          recordingPlayLayout, recordingPlayLayout1, recordingPlayTextView, recordingRecordButton,
          recordingRecordLayout, recordingRecordLayout1, recordingRecordTextView,
          recordingUploadButton, recordingUploadLayout, recordingUploadLayout1,
          recordingUploadTextView, rootFrameLayut, textStationHeaderCloseButton,
          textStationHeaderLayout, userInfoDialog);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception message
    // names the view that is absent. A NullPointerException is thrown rather than a null binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
