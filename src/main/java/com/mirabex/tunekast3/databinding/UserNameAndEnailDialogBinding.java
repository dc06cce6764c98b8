/*
 * Inflates the user_name_and_enail_dialog layout, whose root is a RelativeLayout, and collects its
 * buttons, entry fields, labels and nested layouts into one holder of public final fields. Either
 * inflate overload passes its root to bind. bind searches for each view once, in a fixed order,
 * and hands the full set to the private constructor, or throws naming the first id it did not
 * find. The root is exposed twice, through getRoot and through authLayout, and both refer to the
 * same object.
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

public final class UserNameAndEnailDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button authButtonCancel;

  @NonNull
  public final Button authButtonSend;

  @NonNull
  public final LinearLayout authControlsLabelsLayout;

  @NonNull
  public final LinearLayout authControlsLayout;

  @NonNull
  public final EditText authEmailField;

  @NonNull
  public final TextView authEmailLabel;

  @NonNull
  public final LinearLayout authFieldsLayout;

  @NonNull
  public final EditText authFirstNameField;

  @NonNull
  public final TextView authFirstNameLabel;

  @NonNull
  public final EditText authLastNameField;

  @NonNull
  public final TextView authLastNameLabel;

  @NonNull
  public final RelativeLayout authLayout;

  @NonNull
  public final TextView authRecorderSubtitle;

  @NonNull
  public final EditText authTelephoneField;

  @NonNull
  public final TextView authTelephoneLabel;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerTitleTextview;

  /**
   * Called only from bind, after all sixteen child lookups and the root cast have succeeded, so
   * every one of the eighteen arguments is non-null.
   */
  private UserNameAndEnailDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button authButtonCancel, @NonNull Button authButtonSend,
      @NonNull LinearLayout authControlsLabelsLayout, @NonNull LinearLayout authControlsLayout,
      @NonNull EditText authEmailField, @NonNull TextView authEmailLabel,
      @NonNull LinearLayout authFieldsLayout, @NonNull EditText authFirstNameField,
      @NonNull TextView authFirstNameLabel, @NonNull EditText authLastNameField,
      @NonNull TextView authLastNameLabel, @NonNull RelativeLayout authLayout,
      @NonNull TextView authRecorderSubtitle, @NonNull EditText authTelephoneField,
      @NonNull TextView authTelephoneLabel, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerTitleTextview) {
    this.rootView = rootView;
    this.authButtonCancel = authButtonCancel;
    this.authButtonSend = authButtonSend;
    this.authControlsLabelsLayout = authControlsLabelsLayout;
    this.authControlsLayout = authControlsLayout;
    this.authEmailField = authEmailField;
    this.authEmailLabel = authEmailLabel;
    this.authFieldsLayout = authFieldsLayout;
    this.authFirstNameField = authFirstNameField;
    this.authFirstNameLabel = authFirstNameLabel;
    this.authLastNameField = authLastNameField;
    this.authLastNameLabel = authLastNameLabel;
    // authLayout receives the same cast root as rootView, so changes made through it apply to the
    // view that getRoot returns.
    this.authLayout = authLayout;
    this.authRecorderSubtitle = authRecorderSubtitle;
    this.authTelephoneField = authTelephoneField;
    this.authTelephoneLabel = authTelephoneLabel;
    this.headerLayout = headerLayout;
    this.headerTitleTextview = headerTitleTextview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserNameAndEnailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserNameAndEnailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the branch below, so the root is passed to bind the same way whether or
    // not it was attached. The parent, if any, only provides layout params here.
    View root = inflater.inflate(R.layout.user_name_and_enail_dialog, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserNameAndEnailDialogBinding bind(@NonNull View rootView) {
    // Each id is remembered before its lookup so a missing view can be named in the error.
    int id;
    // The first absent view ends the block, so when several are missing only the earliest in this
    // sequence is reported. With both the send button and the email field absent, for example, the
    // error names auth_button_send.
    missingId: {
      id = R.id.auth_button_cancel;
      // findChildViewById looks only among descendants of rootView. It returns null when nothing
      // carries the id or when rootView is not a ViewGroup.
      Button authButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (authButtonCancel == null) {
        break missingId;
      }

      id = R.id.auth_button_send;
      Button authButtonSend = ViewBindings.findChildViewById(rootView, id);
      if (authButtonSend == null) {
        break missingId;
      }

      id = R.id.auth_controls_labels_layout;
      LinearLayout authControlsLabelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (authControlsLabelsLayout == null) {
        break missingId;
      }

      id = R.id.auth_controls_layout;
      LinearLayout authControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (authControlsLayout == null) {
        break missingId;
      }

      id = R.id.auth_email_field;
      EditText authEmailField = ViewBindings.findChildViewById(rootView, id);
      if (authEmailField == null) {
        break missingId;
      }

      id = R.id.auth_email_label;
      TextView authEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (authEmailLabel == null) {
        break missingId;
      }

      id = R.id.auth_fields_layout;
      LinearLayout authFieldsLayout = ViewBindings.findChildViewById(rootView, id);
      if (authFieldsLayout == null) {
        break missingId;
      }

      id = R.id.auth_first_name_field;
      EditText authFirstNameField = ViewBindings.findChildViewById(rootView, id);
      if (authFirstNameField == null) {
        break missingId;
      }

      id = R.id.auth_first_name_label;
      TextView authFirstNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (authFirstNameLabel == null) {
        break missingId;
      }

      id = R.id.auth_last_name_field;
      EditText authLastNameField = ViewBindings.findChildViewById(rootView, id);
      if (authLastNameField == null) {
        break missingId;
      }

      id = R.id.auth_last_name_label;
      TextView authLastNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (authLastNameLabel == null) {
        break missingId;
      }

      // The root is cast here rather than searched for, because the child search never examines
      // rootView itself. The cast sits between lookups, so a root that is not a RelativeLayout
      // throws ClassCastException here. In that case the later ids are never checked and no
      // missing-view error is raised.
      RelativeLayout authLayout = (RelativeLayout) rootView;

      id = R.id.auth_recorder_subtitle;
      TextView authRecorderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (authRecorderSubtitle == null) {
        break missingId;
      }

      id = R.id.auth_telephone_field;
      EditText authTelephoneField = ViewBindings.findChildViewById(rootView, id);
      if (authTelephoneField == null) {
        break missingId;
      }

      id = R.id.auth_telephone_label;
      TextView authTelephoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (authTelephoneLabel == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_title_textview;
      TextView headerTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextview == null) {
        break missingId;
      }

      // The root is cast again for rootView, which is the same object as authLayout.
      return new UserNameAndEnailDialogBinding((RelativeLayout) rootView, authButtonCancel,
          authButtonSend, authControlsLabelsLayout, authControlsLayout, authEmailField,
          authEmailLabel, authFieldsLayout, authFirstNameField, authFirstNameLabel,
          authLastNameField, authLastNameLabel, authLayout, authRecorderSubtitle,
          authTelephoneField, authTelephoneLabel, headerLayout, headerTitleTextview);
    }
    // Reached only through a break, with id left at the lookup that failed. getResourceName turns
    // that id into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
