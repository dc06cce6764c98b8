/*
 * Gives typed, non-null access to the views of the sms_station layout, whose root is a
 * LinearLayout. The inflate overloads create the tree and delegate to bind. bind resolves five
 * children by ID and reuses the root as textStation, then hands everything to the private
 * constructor. A binding can come only from bind, so each instance holds every view or none is
 * created.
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

public final class SmsStationBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as textStation, because bind passes the cast root
   * for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView charsLeft;

  @NonNull
  public final ImageView closeText;

  @NonNull
  public final Button smsSend;

  @NonNull
  public final EditText smsText;

  /**
   * Not looked up by ID: this is the root view itself, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout textStation;

  @NonNull
  public final TextView title;

  private SmsStationBinding(@NonNull LinearLayout rootView, @NonNull TextView charsLeft,
      @NonNull ImageView closeText, @NonNull Button smsSend, @NonNull EditText smsText,
      @NonNull LinearLayout textStation, @NonNull TextView title) {
    this.rootView = rootView;
    this.charsLeft = charsLeft;
    this.closeText = closeText;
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
  public static SmsStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching. The root's layout parameters stay unresolved until
    // a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so the call to bind below sees the root whether
    // or not it was attached. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sms_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsStationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run in the order chars_left, closeText, sms_send, sms_text, title, and the first
    // absent one ends the block. If both sms_send and title are missing, the message names only
    // sms_send.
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

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      LinearLayout textStation = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SmsStationBinding((LinearLayout) rootView, charsLeft, closeText, smsSend, smsText,
          textStation, title);
    }
    // id still holds the failed lookup, and getResourceName turns it into a name such as
    // "…:id/sms_text" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
