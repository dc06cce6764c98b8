/*
 * Wraps the text_station layout so its views can be reached as typed fields. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind finds six child views by ID,
 * takes the root LinearLayout itself as textStation, and passes everything to the private
 * constructor. If a child is missing, bind throws a NullPointerException that names the first
 * absent ID, so no instance is ever created with a missing view.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class TextStationBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot; bind also stores this same object in
   * textStation.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView charsLeft;

  @NonNull
  public final ImageView closeText;

  @NonNull
  public final EditText emailAddress;

  @NonNull
  public final Button smsSend;

  @NonNull
  public final EditText smsText;

  @NonNull
  public final LinearLayout textStation;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance, and every field is set before the
   * object is visible.
   */
  private TextStationBinding(@NonNull LinearLayout rootView, @NonNull TextView charsLeft,
      @NonNull ImageView closeText, @NonNull EditText emailAddress, @NonNull Button smsSend,
      @NonNull EditText smsText, @NonNull LinearLayout textStation, @NonNull TextView title) {
    this.rootView = rootView;
    this.charsLeft = charsLeft;
    this.closeText = closeText;
    this.emailAddress = emailAddress;
    this.smsSend = smsSend;
    this.smsText = smsText;
    this.textStation = textStation;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so it only supplies layout params;
    // the view is added below only when asked, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.text_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Lookups run in the listed order, and the first null breaks out of the block with id still
    // holding that view's ID, which the message below reads.
    missingId: {
      id = R.id.chars_left;
      TextView charsLeft = ViewBindings.findChildViewById(rootView, id);
      if (charsLeft == null) {
        break missingId;
      }

      id = R.id.closeText;
      ImageView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.email_address;
      EditText emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.sms_send;
      Button smsSend = ViewBindings.findChildViewById(rootView, id);
      if (smsSend == null) {
        break missingId;
      }

      id = R.id.sms_text;
      EditText smsText = ViewBindings.findChildViewById(rootView, id);
      if (smsText == null) {
        break missingId;
      }

      // The root itself fills textStation through a cast rather than a lookup, because
      // findChildViewById searches beneath the root; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout textStation = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new TextStationBinding((LinearLayout) rootView, charsLeft, closeText, emailAddress,
          smsSend, smsText, textStation, title);
    }
    // getResourceName turns the int into a full resource name; a missing sms_text view, for
    // example, gives a message ending in id/sms_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
