/*
 * Gives typed access to the views inflated from the new_audio_recorder_layout resource, whose root
 * must be a RoundedFrameLayout. Both inflate overloads inflate that layout and pass its root to
 * bind. bind looks up each required descendant by id, wraps the included permissions sub-layout in
 * its own binding, and passes everything to the private constructor. A binding therefore exists
 * only when every lookup succeeded, which is why each public field can be non-null. The first id
 * that is not found ends bind with a NullPointerException naming that resource.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.AudioRecorderVisualizerView;
import com.mirabex.tunekast3.views.RoundedFrameLayout;

public final class NewAudioRecorderLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts the same root view for both this
   * field and rootFrameLayout, so the two always refer to one object.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final ImageView audioRecordControlView;

  @NonNull
  public final TextView audioRecordDurationView;

  @NonNull
  public final ImageView audioRecordLabel;

  @NonNull
  public final ImageView audioRecordRestartView;

  @NonNull
  public final ImageView audioRecordSendView;

  @NonNull
  public final TextView audioRecordTimerView;

  @NonNull
  public final AudioRecorderVisualizerView audioRecordWaveView;

  @NonNull
  public final RelativeLayout indicatorImageLayout;

  @NonNull
  public final ImageView indicatorImageView;

  /**
   * Nested binding for the included permissions sub-layout. Its own child views are resolved by
   * Tk8PermissionDialogLayoutBinding.bind, not by this class.
   */
  @NonNull
  public final Tk8PermissionDialogLayoutBinding permissions;

  @NonNull
  public final ImageView recorderHeaderBackButton;

  @NonNull
  public final ImageView recorderHeaderCloseButton;

  @NonNull
  public final LinearLayout recorderHeaderLayout;

  @NonNull
  public final RelativeLayout recorderPlayerLayout;

  @NonNull
  public final RelativeLayout recorderRootLayout;

  /**
   * Not filled by a child lookup: bind assigns the root view itself here, so this equals
   * getRoot().
   */
  @NonNull
  public final RoundedFrameLayout rootFrameLayout;

  @NonNull
  public final RelativeLayout tk8RecorderInfoLayout;

  @NonNull
  public final LinearLayout tk8RecorderPlayerLayout;

  @NonNull
  public final ImageView tk8RecorderSponsorImage;

  @NonNull
  public final LinearLayoutCompat tk8RecorderSponsorLayout;

  @NonNull
  public final TextView tk8RecorderSponsorTitle;

  /**
   * Private, so instances come only from bind, and bind calls it only after every lookup has
   * returned a non-null view. The parameter order must match the argument list in the constructor
   * call at the end of bind.
   */
  private NewAudioRecorderLayoutBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull ImageView audioRecordControlView, @NonNull TextView audioRecordDurationView,
      @NonNull ImageView audioRecordLabel, @NonNull ImageView audioRecordRestartView,
      @NonNull ImageView audioRecordSendView, @NonNull TextView audioRecordTimerView,
      @NonNull AudioRecorderVisualizerView audioRecordWaveView,
      @NonNull RelativeLayout indicatorImageLayout, @NonNull ImageView indicatorImageView,
      @NonNull Tk8PermissionDialogLayoutBinding permissions,
      @NonNull ImageView recorderHeaderBackButton, @NonNull ImageView recorderHeaderCloseButton,
      @NonNull LinearLayout recorderHeaderLayout, @NonNull RelativeLayout recorderPlayerLayout,
      @NonNull RelativeLayout recorderRootLayout, @NonNull RoundedFrameLayout rootFrameLayout,
      @NonNull RelativeLayout tk8RecorderInfoLayout, @NonNull LinearLayout tk8RecorderPlayerLayout,
      @NonNull ImageView tk8RecorderSponsorImage,
      @NonNull LinearLayoutCompat tk8RecorderSponsorLayout,
      @NonNull TextView tk8RecorderSponsorTitle) {
    this.rootView = rootView;
    this.audioRecordControlView = audioRecordControlView;
    this.audioRecordDurationView = audioRecordDurationView;
    this.audioRecordLabel = audioRecordLabel;
    this.audioRecordRestartView = audioRecordRestartView;
    this.audioRecordSendView = audioRecordSendView;
    this.audioRecordTimerView = audioRecordTimerView;
    this.audioRecordWaveView = audioRecordWaveView;
    this.indicatorImageLayout = indicatorImageLayout;
    this.indicatorImageView = indicatorImageView;
    this.permissions = permissions;
    this.recorderHeaderBackButton = recorderHeaderBackButton;
    this.recorderHeaderCloseButton = recorderHeaderCloseButton;
    this.recorderHeaderLayout = recorderHeaderLayout;
    this.recorderPlayerLayout = recorderPlayerLayout;
    this.recorderRootLayout = recorderRootLayout;
    this.rootFrameLayout = rootFrameLayout;
    this.tk8RecorderInfoLayout = tk8RecorderInfoLayout;
    this.tk8RecorderPlayerLayout = tk8RecorderPlayerLayout;
    this.tk8RecorderSponsorImage = tk8RecorderSponsorImage;
    this.tk8RecorderSponsorLayout = tk8RecorderSponsorLayout;
    this.tk8RecorderSponsorTitle = tk8RecorderSponsorTitle;
  }

  /**
   * Narrows the ViewBinding return type to RoundedFrameLayout, so callers can use the root's own
   * type without a cast.
   */
  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout_ attributes have no parent from which to
   * build layout params, and the view is not attached anywhere. The caller adds getRoot() to a
   * container itself.
   */
  @NonNull
  public static NewAudioRecorderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewAudioRecorderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the code below: passing true here would make inflate return the parent instead of
    // the layout root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.new_audio_recorder_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view tree inflated from this layout, not only one produced by inflate. rootView
   * must be a RoundedFrameLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static NewAudioRecorderLayoutBinding bind(@NonNull View rootView) {
    // Any missing required view leaves the block with its id for the error below.
    int id;
    // Lookups run in the order written and stop at the first miss. For example, if
    // audio_record_label is absent, restart_view and every later id are never checked, and the
    // message names audio_record_label.
    missingId: {
      id = R.id.audio_record_control_view;
      // findChildViewById searches the root's descendants. If a view with this id has a different
      // class, the implicit cast fails with ClassCastException at this assignment.
      ImageView audioRecordControlView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordControlView == null) {
        break missingId;
      }

      id = R.id.audio_record_duration_view;
      TextView audioRecordDurationView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordDurationView == null) {
        break missingId;
      }

      id = R.id.audio_record_label;
      ImageView audioRecordLabel = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordLabel == null) {
        break missingId;
      }

      id = R.id.audio_record_restart_view;
      ImageView audioRecordRestartView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordRestartView == null) {
        break missingId;
      }

      id = R.id.audio_record_send_view;
      ImageView audioRecordSendView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordSendView == null) {
        break missingId;
      }

      id = R.id.audio_record_timer_view;
      TextView audioRecordTimerView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordTimerView == null) {
        break missingId;
      }

      id = R.id.audio_record_wave_view;
      AudioRecorderVisualizerView audioRecordWaveView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordWaveView == null) {
        break missingId;
      }

      id = R.id.indicator_image_layout;
      RelativeLayout indicatorImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.permissions;
      // Looked up as a plain View because the included layout is handed to its own binding rather
      // than typed here.
      View permissions = ViewBindings.findChildViewById(rootView, id);
      if (permissions == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind leaves this method before the remaining ids below
      // are looked up.
      Tk8PermissionDialogLayoutBinding binding_permissions = Tk8PermissionDialogLayoutBinding.bind(permissions);

      id = R.id.recorder_header_back_button;
      ImageView recorderHeaderBackButton = ViewBindings.findChildViewById(rootView, id);
      if (recorderHeaderBackButton == null) {
        break missingId;
      }

      id = R.id.recorder_header_close_button;
      ImageView recorderHeaderCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (recorderHeaderCloseButton == null) {
        break missingId;
      }

      id = R.id.recorder_header_layout;
      LinearLayout recorderHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderHeaderLayout == null) {
        break missingId;
      }

      id = R.id.recorder_player_layout;
      RelativeLayout recorderPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderPlayerLayout == null) {
        break missingId;
      }

      id = R.id.recorder_root_layout;
      RelativeLayout recorderRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (recorderRootLayout == null) {
        break missingId;
      }

      // The root is taken by a cast instead of a lookup, because findChildViewById looks only
      // below the root. No id is set for it, so it can never be the one reported as missing.
      RoundedFrameLayout rootFrameLayout = (RoundedFrameLayout) rootView;

      id = R.id.tk8_recorder_info_layout;
      RelativeLayout tk8RecorderInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderInfoLayout == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_player_layout;
      LinearLayout tk8RecorderPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderPlayerLayout == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_image;
      ImageView tk8RecorderSponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorImage == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_layout;
      LinearLayoutCompat tk8RecorderSponsorLayout = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorLayout == null) {
        break missingId;
      }

      id = R.id.tk8_recorder_sponsor_title;
      TextView tk8RecorderSponsorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tk8RecorderSponsorTitle == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. rootView is cast again for the root field, so the
      // first argument and rootFrameLayout are the same object.
      return new NewAudioRecorderLayoutBinding((RoundedFrameLayout) rootView, audioRecordControlView,
          audioRecordDurationView, audioRecordLabel, audioRecordRestartView, audioRecordSendView,
          audioRecordTimerView, audioRecordWaveView, indicatorImageLayout, indicatorImageView,
          binding_permissions, recorderHeaderBackButton, recorderHeaderCloseButton,
          recorderHeaderLayout, recorderPlayerLayout, recorderRootLayout, rootFrameLayout,
          tk8RecorderInfoLayout, tk8RecorderPlayerLayout, tk8RecorderSponsorImage,
          tk8RecorderSponsorLayout, tk8RecorderSponsorTitle);
    }
    // Reached only through a break, with id holding the first view that was not found.
    // getResourceName turns that number into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
