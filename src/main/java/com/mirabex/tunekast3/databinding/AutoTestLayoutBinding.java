/*
 * Binds the test screen inflated from R.layout.auto_test_layout: its four buttons, two layout
 * panes and result list become non-null public fields. bind looks up each child by ID in order and
 * throws with the first missing ID's name, so no partly filled binding is ever returned.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

public final class AutoTestLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonSendLogs;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final Button buttonStartTest;

  @NonNull
  public final RelativeLayout controlsLayout;

  @NonNull
  public final RelativeLayout resultsLayout;

  @NonNull
  public final ListView resultsList;

  /**
   * Private, so only bind can create an instance, and only after every view has been found.
   */
  private AutoTestLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonClose,
      @NonNull Button buttonSendLogs, @NonNull Button buttonStart, @NonNull Button buttonStartTest,
      @NonNull RelativeLayout controlsLayout, @NonNull RelativeLayout resultsLayout,
      @NonNull ListView resultsList) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSendLogs = buttonSendLogs;
    this.buttonStart = buttonStart;
    this.buttonStartTest = buttonStartTest;
    this.controlsLayout = controlsLayout;
    this.resultsLayout = resultsLayout;
    this.resultsList = resultsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. The view
   * is inflated detached and added afterwards so that the returned root is the layout's top view
   * and not the parent.
   */
  @NonNull
  public static AutoTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auto_test_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root whose subtree contains all seven IDs. Lookups search below the root, so the
   * root itself is only cast, never looked up.
   */
  @NonNull
  public static AutoTestLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, so if several IDs are absent, the exception names the first one
      // in this sequence.
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_send_logs;
      Button buttonSendLogs = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendLogs == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.button_start_test;
      Button buttonStartTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartTest == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      RelativeLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.results_layout;
      RelativeLayout resultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultsLayout == null) {
        break missingId;
      }

      id = R.id.results_list;
      ListView resultsList = ViewBindings.findChildViewById(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when every
      // child ID was found.
      return new AutoTestLayoutBinding((RelativeLayout) rootView, buttonClose, buttonSendLogs,
          buttonStart, buttonStartTest, controlsLayout, resultsLayout, resultsList);
    }
    // id still holds the lookup that failed, and getResourceName converts it to a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
