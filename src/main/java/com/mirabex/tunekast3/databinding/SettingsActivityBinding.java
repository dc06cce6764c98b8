/*
 * Binds the views of the settings_activity layout to typed, final fields, so callers reach each
 * control without their own id lookups or casts. A caller either uses an inflate overload, which
 * inflates the layout and hands its root to bind, or calls bind directly on a view tree it already
 * has. bind looks up every required id in a fixed order and stops at the first one that is absent,
 * throwing with that id's resource name. Otherwise it passes every found view to the private
 * constructor. Because bind is the constructor's only caller, every field of a returned instance
 * refers to a found view, and the root serves as both getRoot's result and the settingsLayout
 * field.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;

/**
 * Holds one reference per bound view. Every field is final, so the references never change after
 * bind, but the views they point to stay live and can be changed through them.
 */
public final class SettingsActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it receives to RelativeLayout
   * for this field, so it is the same object stored in settingsLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three radio buttons use generic ids rather than the settings_ prefix of the other views.
   * radioButton1 is looked up first in bind, so if it is absent the error names it, whatever else
   * is missing.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  /**
   * One of three CheckBox fields, alongside settingsDebugSaveLogs and
   * settingsTrafficPauseCheckbox. The rest are TextViews or layout containers.
   */
  @NonNull
  public final CheckBox settingsAutoPlayCheckBox;

  @NonNull
  public final TextView settingsAutoPlayCheckBoxText;

  @NonNull
  public final RelativeLayout settingsAutoPlayCheckboxLayout;

  @NonNull
  public final TextView settingsAutoPlayDescription;

  @NonNull
  public final RelativeLayout settingsAutoPlayLayout;

  @NonNull
  public final TextView settingsAutoPlayTitle;

  @NonNull
  public final RelativeLayout settingsBufferSizeLayout;

  /**
   * The only LinearLayout field; every other container held here is a RelativeLayout.
   */
  @NonNull
  public final LinearLayout settingsContentLayout;

  @NonNull
  public final TextView settingsCookiesPolicyItem;

  @NonNull
  public final TextView settingsDebugClearLogs;

  @NonNull
  public final RelativeLayout settingsDebugConfigureTesterLayout;

  @NonNull
  public final TextView settingsDebugDescription;

  @NonNull
  public final RelativeLayout settingsDebugLayout;

  @NonNull
  public final CheckBox settingsDebugSaveLogs;

  @NonNull
  public final RelativeLayout settingsDebugSaveLogsLayout;

  @NonNull
  public final TextView settingsDebugSaveLogsText;

  @NonNull
  public final TextView settingsDebugSendLogs;

  @NonNull
  public final TextView settingsDebugTesterClassText;

  @NonNull
  public final TextView settingsDebugTitle;

  @NonNull
  public final TextView settingsDeleteAccountItem;

  @NonNull
  public final RelativeLayout settingsHeaderLayout;

  /**
   * Not found by id lookup: bind stores the root view itself here, so this field and rootView are
   * one object.
   */
  @NonNull
  public final RelativeLayout settingsLayout;

  @NonNull
  public final TextView settingsLogoutItem;

  @NonNull
  public final TextView settingsNielsenButton;

  @NonNull
  public final RelativeLayout settingsNielsenLayout;

  @NonNull
  public final TextView settingsNielsenTitle;

  @NonNull
  public final RelativeLayout settingsOneSignalLayout;

  @NonNull
  public final TextView settingsOneSignalSetupView;

  @NonNull
  public final TextView settingsOneSignalTitle;

  @NonNull
  public final TextView settingsOptOutItem;

  @NonNull
  public final RelativeLayout settingsOptOutLayout;

  @NonNull
  public final RelativeLayout settingsPersonalSettingsLayout;

  @NonNull
  public final TextView settingsPersonalSettingsTitle;

  @NonNull
  public final TextView settingsPrivacyPolicyItem;

  @NonNull
  public final TextView settingsPrivacyTitle;

  @NonNull
  public final RelativeLayout settingsSelectBufferSizeLayout;

  @NonNull
  public final TextView settingsTestingDescription;

  @NonNull
  public final RelativeLayout settingsTestingLayout;

  @NonNull
  public final TextView settingsTestingTitle;

  @NonNull
  public final TextView settingsTextSizeDescription;

  @NonNull
  public final TextView settingsTextSizeTitle;

  @NonNull
  public final RelativeLayout settingsTrafficLayout;

  @NonNull
  public final CheckBox settingsTrafficPauseCheckbox;

  @NonNull
  public final RelativeLayout settingsTrafficPauseLayout;

  @NonNull
  public final TextView settingsTrafficPauseText;

  @NonNull
  public final TextView settingsTrafficTitle;

  /**
   * Private, so bind is the only way an instance is created. It stores each argument without its
   * own checks and relies on bind having rejected nulls. The parameter order must match the
   * argument order in bind's return statement. Many neighbouring parameters share a type, so a
   * swapped pair would still compile but wire the wrong view to a field.
   */
  private SettingsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull RadioButton radioButton3, @NonNull CheckBox settingsAutoPlayCheckBox,
      @NonNull TextView settingsAutoPlayCheckBoxText,
      @NonNull RelativeLayout settingsAutoPlayCheckboxLayout,
      @NonNull TextView settingsAutoPlayDescription,
      @NonNull RelativeLayout settingsAutoPlayLayout, @NonNull TextView settingsAutoPlayTitle,
      @NonNull RelativeLayout settingsBufferSizeLayout,
      @NonNull LinearLayout settingsContentLayout, @NonNull TextView settingsCookiesPolicyItem,
      @NonNull TextView settingsDebugClearLogs,
      @NonNull RelativeLayout settingsDebugConfigureTesterLayout,
      @NonNull TextView settingsDebugDescription, @NonNull RelativeLayout settingsDebugLayout,
      @NonNull CheckBox settingsDebugSaveLogs,
      @NonNull RelativeLayout settingsDebugSaveLogsLayout,
      @NonNull TextView settingsDebugSaveLogsText, @NonNull TextView settingsDebugSendLogs,
      @NonNull TextView settingsDebugTesterClassText, @NonNull TextView settingsDebugTitle,
      @NonNull TextView settingsDeleteAccountItem, @NonNull RelativeLayout settingsHeaderLayout,
      @NonNull RelativeLayout settingsLayout, @NonNull TextView settingsLogoutItem,
      @NonNull TextView settingsNielsenButton, @NonNull RelativeLayout settingsNielsenLayout,
      @NonNull TextView settingsNielsenTitle, @NonNull RelativeLayout settingsOneSignalLayout,
      @NonNull TextView settingsOneSignalSetupView, @NonNull TextView settingsOneSignalTitle,
      @NonNull TextView settingsOptOutItem, @NonNull RelativeLayout settingsOptOutLayout,
      @NonNull RelativeLayout settingsPersonalSettingsLayout,
      @NonNull TextView settingsPersonalSettingsTitle,
      @NonNull TextView settingsPrivacyPolicyItem, @NonNull TextView settingsPrivacyTitle,
      @NonNull RelativeLayout settingsSelectBufferSizeLayout,
      @NonNull TextView settingsTestingDescription, @NonNull RelativeLayout settingsTestingLayout,
      @NonNull TextView settingsTestingTitle, @NonNull TextView settingsTextSizeDescription,
      @NonNull TextView settingsTextSizeTitle, @NonNull RelativeLayout settingsTrafficLayout,
      @NonNull CheckBox settingsTrafficPauseCheckbox,
      @NonNull RelativeLayout settingsTrafficPauseLayout,
      @NonNull TextView settingsTrafficPauseText, @NonNull TextView settingsTrafficTitle) {
    this.rootView = rootView;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.settingsAutoPlayCheckBox = settingsAutoPlayCheckBox;
    this.settingsAutoPlayCheckBoxText = settingsAutoPlayCheckBoxText;
    this.settingsAutoPlayCheckboxLayout = settingsAutoPlayCheckboxLayout;
    this.settingsAutoPlayDescription = settingsAutoPlayDescription;
    this.settingsAutoPlayLayout = settingsAutoPlayLayout;
    this.settingsAutoPlayTitle = settingsAutoPlayTitle;
    this.settingsBufferSizeLayout = settingsBufferSizeLayout;
    this.settingsContentLayout = settingsContentLayout;
    this.settingsCookiesPolicyItem = settingsCookiesPolicyItem;
    this.settingsDebugClearLogs = settingsDebugClearLogs;
    this.settingsDebugConfigureTesterLayout = settingsDebugConfigureTesterLayout;
    this.settingsDebugDescription = settingsDebugDescription;
    this.settingsDebugLayout = settingsDebugLayout;
    this.settingsDebugSaveLogs = settingsDebugSaveLogs;
    this.settingsDebugSaveLogsLayout = settingsDebugSaveLogsLayout;
    this.settingsDebugSaveLogsText = settingsDebugSaveLogsText;
    this.settingsDebugSendLogs = settingsDebugSendLogs;
    this.settingsDebugTesterClassText = settingsDebugTesterClassText;
    this.settingsDebugTitle = settingsDebugTitle;
    this.settingsDeleteAccountItem = settingsDeleteAccountItem;
    this.settingsHeaderLayout = settingsHeaderLayout;
    // Receives the same root object that rootView was given above, not a separate child view.
    this.settingsLayout = settingsLayout;
    this.settingsLogoutItem = settingsLogoutItem;
    this.settingsNielsenButton = settingsNielsenButton;
    this.settingsNielsenLayout = settingsNielsenLayout;
    this.settingsNielsenTitle = settingsNielsenTitle;
    this.settingsOneSignalLayout = settingsOneSignalLayout;
    this.settingsOneSignalSetupView = settingsOneSignalSetupView;
    this.settingsOneSignalTitle = settingsOneSignalTitle;
    this.settingsOptOutItem = settingsOptOutItem;
    this.settingsOptOutLayout = settingsOptOutLayout;
    this.settingsPersonalSettingsLayout = settingsPersonalSettingsLayout;
    this.settingsPersonalSettingsTitle = settingsPersonalSettingsTitle;
    this.settingsPrivacyPolicyItem = settingsPrivacyPolicyItem;
    this.settingsPrivacyTitle = settingsPrivacyTitle;
    this.settingsSelectBufferSizeLayout = settingsSelectBufferSizeLayout;
    this.settingsTestingDescription = settingsTestingDescription;
    this.settingsTestingLayout = settingsTestingLayout;
    this.settingsTestingTitle = settingsTestingTitle;
    this.settingsTextSizeDescription = settingsTextSizeDescription;
    this.settingsTextSizeTitle = settingsTextSizeTitle;
    this.settingsTrafficLayout = settingsTrafficLayout;
    this.settingsTrafficPauseCheckbox = settingsTrafficPauseCheckbox;
    this.settingsTrafficPauseLayout = settingsTrafficPauseLayout;
    this.settingsTrafficPauseText = settingsTrafficPauseText;
    this.settingsTrafficTitle = settingsTrafficTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent from which to build LayoutParams, so the
    // root's own layout_ attributes are dropped. The returned root is not attached anywhere; the
    // caller must place it, for example through getRoot.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   * With attachToParent false, parent may be null, as the single-argument overload shows.
   */
  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to LayoutInflater even when attaching. That way inflate returns the layout's
    // own root rather than parent, while parent still supplies the LayoutParams type for that
    // root. If inflate attached here instead, it would return parent, and bind would then search
    // and cast the wrong tree.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      // Attaching after inflation with addView appends the root as the last child of parent.
      parent.addView(root);
    }
    // bind can still throw if the inflated layout lacks a required id. When attachToParent was
    // true, the root is already in parent by then, and it stays there after the exception.
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The block can only be left by returning the finished binding or by a break. Every break
    // lands on the error path after the block, so falling out of it always means a view was
    // missing.
    missingId: {
      // id is reassigned before every lookup, so at any break it holds exactly the id that just
      // failed. For example, if only settings_debug_title is absent, the earlier checks pass, and
      // control leaves with id equal to R.id.settings_debug_title. Ids listed later are not
      // checked once one fails.
      id = R.id.radioButton1;
      // findChildViewById returns null rather than throwing when nothing matches, which the null
      // checks depend on. It searches the subtrees of the root's children in child order,
      // excluding the root itself, and the first match wins if an id is repeated. If rootView is
      // not a ViewGroup, every lookup returns null, so the error names radioButton1.
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_check_box;
      // The generic result is cast to CheckBox at this assignment. A view of another class
      // carrying this id would throw ClassCastException here, not reach the null check.
      CheckBox settingsAutoPlayCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayCheckBox == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_check_box_text;
      TextView settingsAutoPlayCheckBoxText = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayCheckBoxText == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_checkbox_layout;
      // Found under the same search as the nested check box and text, since each child subtree is
      // searched in full, not just the root's direct children.
      RelativeLayout settingsAutoPlayCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_description;
      TextView settingsAutoPlayDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayDescription == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_layout;
      RelativeLayout settingsAutoPlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayLayout == null) {
        break missingId;
      }

      id = R.id.settings_auto_play_title;
      TextView settingsAutoPlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoPlayTitle == null) {
        break missingId;
      }

      id = R.id.settings_buffer_size_layout;
      RelativeLayout settingsBufferSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsBufferSizeLayout == null) {
        break missingId;
      }

      id = R.id.settings_content_layout;
      // Typed as LinearLayout, so a different container class under this id fails the implicit
      // cast at this assignment rather than being reported as missing.
      LinearLayout settingsContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsContentLayout == null) {
        break missingId;
      }

      id = R.id.settings_cookies_policy_item;
      TextView settingsCookiesPolicyItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsCookiesPolicyItem == null) {
        break missingId;
      }

      id = R.id.settings_debug_clear_logs;
      TextView settingsDebugClearLogs = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugClearLogs == null) {
        break missingId;
      }

      id = R.id.settings_debug_configure_tester_layout;
      // Each lookup repeats the search from the root, so the cost grows with both the number of
      // required ids and the size of the tree.
      RelativeLayout settingsDebugConfigureTesterLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugConfigureTesterLayout == null) {
        break missingId;
      }

      id = R.id.settings_debug_description;
      TextView settingsDebugDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugDescription == null) {
        break missingId;
      }

      id = R.id.settings_debug_layout;
      RelativeLayout settingsDebugLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugLayout == null) {
        break missingId;
      }

      id = R.id.settings_debug_save_logs;
      // Second CheckBox lookup; the same cast rule as for the auto-play check box applies here.
      CheckBox settingsDebugSaveLogs = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugSaveLogs == null) {
        break missingId;
      }

      id = R.id.settings_debug_save_logs_layout;
      RelativeLayout settingsDebugSaveLogsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugSaveLogsLayout == null) {
        break missingId;
      }

      id = R.id.settings_debug_save_logs_text;
      TextView settingsDebugSaveLogsText = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugSaveLogsText == null) {
        break missingId;
      }

      id = R.id.settings_debug_send_logs;
      TextView settingsDebugSendLogs = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugSendLogs == null) {
        break missingId;
      }

      id = R.id.settings_debug_tester_class_text;
      TextView settingsDebugTesterClassText = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugTesterClassText == null) {
        break missingId;
      }

      id = R.id.settings_debug_title;
      TextView settingsDebugTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsDebugTitle == null) {
        break missingId;
      }

      id = R.id.settings_delete_account_item;
      TextView settingsDeleteAccountItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsDeleteAccountItem == null) {
        break missingId;
      }

      id = R.id.settings_header_layout;
      RelativeLayout settingsHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeaderLayout == null) {
        break missingId;
      }

      // The root is taken directly instead of being searched for, because findChildViewById never
      // matches the root view itself. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout settingsLayout = (RelativeLayout) rootView;

      // id still held settings_header_layout between the cast and this line. No break happens
      // there, so the error message can never report a stale id.
      id = R.id.settings_logout_item;
      TextView settingsLogoutItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogoutItem == null) {
        break missingId;
      }

      id = R.id.settings_nielsen_button;
      TextView settingsNielsenButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsNielsenButton == null) {
        break missingId;
      }

      id = R.id.settings_nielsen_layout;
      RelativeLayout settingsNielsenLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsNielsenLayout == null) {
        break missingId;
      }

      id = R.id.settings_nielsen_title;
      TextView settingsNielsenTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsNielsenTitle == null) {
        break missingId;
      }

      id = R.id.settings_one_signal_layout;
      RelativeLayout settingsOneSignalLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsOneSignalLayout == null) {
        break missingId;
      }

      id = R.id.settings_one_signal_setup_view;
      TextView settingsOneSignalSetupView = ViewBindings.findChildViewById(rootView, id);
      if (settingsOneSignalSetupView == null) {
        break missingId;
      }

      id = R.id.settings_one_signal_title;
      TextView settingsOneSignalTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsOneSignalTitle == null) {
        break missingId;
      }

      id = R.id.settings_opt_out_item;
      TextView settingsOptOutItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsOptOutItem == null) {
        break missingId;
      }

      id = R.id.settings_opt_out_layout;
      RelativeLayout settingsOptOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsOptOutLayout == null) {
        break missingId;
      }

      id = R.id.settings_personal_settings_layout;
      RelativeLayout settingsPersonalSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsPersonalSettingsLayout == null) {
        break missingId;
      }

      id = R.id.settings_personal_settings_title;
      TextView settingsPersonalSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsPersonalSettingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_privacy_policy_item;
      TextView settingsPrivacyPolicyItem = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyPolicyItem == null) {
        break missingId;
      }

      id = R.id.settings_privacy_title;
      TextView settingsPrivacyTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacyTitle == null) {
        break missingId;
      }

      // The buffer-size selection layout is required like every other view here. A layout file
      // without it makes bind throw even if nothing reads this field.
      id = R.id.settings_select_buffer_size_layout;
      RelativeLayout settingsSelectBufferSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsSelectBufferSizeLayout == null) {
        break missingId;
      }

      id = R.id.settings_testing_description;
      TextView settingsTestingDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingsTestingDescription == null) {
        break missingId;
      }

      id = R.id.settings_testing_layout;
      RelativeLayout settingsTestingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsTestingLayout == null) {
        break missingId;
      }

      id = R.id.settings_testing_title;
      TextView settingsTestingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTestingTitle == null) {
        break missingId;
      }

      id = R.id.settings_text_size_description;
      TextView settingsTextSizeDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingsTextSizeDescription == null) {
        break missingId;
      }

      id = R.id.settings_text_size_title;
      TextView settingsTextSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTextSizeTitle == null) {
        break missingId;
      }

      id = R.id.settings_traffic_layout;
      RelativeLayout settingsTrafficLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsTrafficLayout == null) {
        break missingId;
      }

      id = R.id.settings_traffic_pause_checkbox;
      // Last of the three CheckBox lookups; the same implicit cast applies.
      CheckBox settingsTrafficPauseCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (settingsTrafficPauseCheckbox == null) {
        break missingId;
      }

      id = R.id.settings_traffic_pause_layout;
      RelativeLayout settingsTrafficPauseLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsTrafficPauseLayout == null) {
        break missingId;
      }

      id = R.id.settings_traffic_pause_text;
      TextView settingsTrafficPauseText = ViewBindings.findChildViewById(rootView, id);
      if (settingsTrafficPauseText == null) {
        break missingId;
      }

      id = R.id.settings_traffic_title;
      // Final lookup. Only after this check passes can the return below run.
      TextView settingsTrafficTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTrafficTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments follow the constructor's parameter
      // order exactly, and the root is cast again, giving the same object that settingsLayout
      // holds.
      return new SettingsActivityBinding((RelativeLayout) rootView, radioButton1, radioButton2,
          radioButton3, settingsAutoPlayCheckBox, settingsAutoPlayCheckBoxText,
          settingsAutoPlayCheckboxLayout, settingsAutoPlayDescription, settingsAutoPlayLayout,
          settingsAutoPlayTitle, settingsBufferSizeLayout, settingsContentLayout,
          settingsCookiesPolicyItem, settingsDebugClearLogs, settingsDebugConfigureTesterLayout,
          settingsDebugDescription, settingsDebugLayout, settingsDebugSaveLogs,
          settingsDebugSaveLogsLayout, settingsDebugSaveLogsText, settingsDebugSendLogs,
          settingsDebugTesterClassText, settingsDebugTitle, settingsDeleteAccountItem,
          settingsHeaderLayout, settingsLayout, settingsLogoutItem, settingsNielsenButton,
          settingsNielsenLayout, settingsNielsenTitle, settingsOneSignalLayout,
          settingsOneSignalSetupView, settingsOneSignalTitle, settingsOptOutItem,
          settingsOptOutLayout, settingsPersonalSettingsLayout, settingsPersonalSettingsTitle,
          settingsPrivacyPolicyItem, settingsPrivacyTitle, settingsSelectBufferSizeLayout,
          settingsTestingDescription, settingsTestingLayout, settingsTestingTitle,
          settingsTextSizeDescription, settingsTextSizeTitle, settingsTrafficLayout,
          settingsTrafficPauseCheckbox, settingsTrafficPauseLayout, settingsTrafficPauseText,
          settingsTrafficTitle);
    }
    // getResourceName returns the full package:type/entry form. So with settings_debug_title
    // missing, the message ends with the resource package followed by :id/settings_debug_title. If
    // id were not a known resource, this call would itself throw Resources.NotFoundException
    // before the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, not an inflation exception, so a caller that wants to
    // handle a layout without a required view must catch this type. No partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
