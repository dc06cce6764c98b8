/*
 * Holds typed references to the views of the alarm layout and builds them in one pass. Callers
 * either inflate R.layout.alarm through one of the inflate overloads or pass an already inflated
 * view to bind. Both paths end in bind, which looks up each required child id in a fixed order and
 * constructs the holder only after every lookup has succeeded. The first lookup that comes back
 * null stops the search and becomes a NullPointerException naming that id, so a returned instance
 * never carries a null field. After construction the object only stores references; it keeps no
 * other state and calls nothing on the views.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.FlipDigit;

/**
 * Implements ViewBinding so that getRoot can be used generically, for example passed to
 * setContentView. Every field is final and set once by the private constructor, so the references
 * cannot be swapped after binding.
 */
public final class AlarmBinding implements ViewBinding {
  /**
   * Same object as alarmLayout: bind passes the root view to both, so getRoot() and alarmLayout
   * are the same reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final FrameLayout alarmAlarmDivider;

  @NonNull
  public final RelativeLayout alarmAmpmLayout;

  @NonNull
  public final TextView alarmAmpmText;

  @NonNull
  public final FlipDigit alarmFlipHrBig;

  @NonNull
  public final FlipDigit alarmFlipHrLittle;

  @NonNull
  public final FlipDigit alarmFlipMinBig;

  @NonNull
  public final FlipDigit alarmFlipMinLittle;

  @NonNull
  public final ImageView alarmHourDownButton;

  @NonNull
  public final ImageView alarmHourUpButton;

  /**
   * Unlike the other public fields, this one is not found by id; bind takes the root view itself
   * and casts it, so it cannot be reported as missing.
   */
  @NonNull
  public final RelativeLayout alarmLayout;

  @NonNull
  public final TextView alarmMessage1;

  @NonNull
  public final ImageView alarmMinuteDownButton;

  @NonNull
  public final ImageView alarmMinuteUpButton;

  @NonNull
  public final TextView alarmOnOffButton;

  @NonNull
  public final RelativeLayout alarmOnOffLayout;

  @NonNull
  public final TextView alarmOnOffTextOff;

  @NonNull
  public final TextView alarmOnOffTextOn;

  @NonNull
  public final Button alarmPlayButton;

  @NonNull
  public final RadioButton alarmPreCustomButton;

  @NonNull
  public final TextView alarmPreDescription;

  @NonNull
  public final FrameLayout alarmPreDivider;

  @NonNull
  public final RadioGroup alarmPreGroup;

  @NonNull
  public final RelativeLayout alarmPreLayout;

  @NonNull
  public final TextView alarmPreLogo;

  @NonNull
  public final RadioButton alarmPreOffButton;

  @NonNull
  public final RadioButton alarmPreOnButton;

  @NonNull
  public final Button alarmRecordButton;

  @NonNull
  public final SeekBar alarmRecordProgress;

  @NonNull
  public final ScrollView alarmSettingsView;

  @NonNull
  public final RadioButton alarmSleep120Button;

  @NonNull
  public final RadioButton alarmSleep30Button;

  @NonNull
  public final RadioButton alarmSleep60Button;

  @NonNull
  public final FrameLayout alarmSleepDivider;

  @NonNull
  public final RadioGroup alarmSleepGroup;

  @NonNull
  public final RadioButton alarmSleepOffButton;

  @NonNull
  public final TextView alarmSleepTitle;

  @NonNull
  public final RelativeLayout alarmTimerHourButtons;

  @NonNull
  public final LinearLayout alarmTimerLayout;

  @NonNull
  public final RelativeLayout alarmTimerMinuteButtons;

  @NonNull
  public final ImageView alarmVolumeImageFull;

  @NonNull
  public final ImageView alarmVolumeImageNone;

  @NonNull
  public final RelativeLayout alarmVolumeLayout;

  @NonNull
  public final SeekBar alarmVolumeSeekbar;

  @NonNull
  public final TextView alarmWeatherDescription;

  @NonNull
  public final FrameLayout alarmWeatherDivider;

  @NonNull
  public final RadioGroup alarmWeatherGroup;

  @NonNull
  public final TextView alarmWeatherLogo;

  @NonNull
  public final RadioButton alarmWeatherOffButton;

  @NonNull
  public final RadioButton alarmWeatherOnButton;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  /**
   * Private, so bind is the only way to obtain an instance. It copies each argument into its field
   * with no checks and relies on bind to pass non-null views in the declared order. Several
   * parameters share a type, so swapping two RelativeLayout or TextView arguments would still
   * compile and silently wire the wrong view.
   */
  private AlarmBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FrameLayout alarmAlarmDivider,
      @NonNull RelativeLayout alarmAmpmLayout, @NonNull TextView alarmAmpmText,
      @NonNull FlipDigit alarmFlipHrBig, @NonNull FlipDigit alarmFlipHrLittle,
      @NonNull FlipDigit alarmFlipMinBig, @NonNull FlipDigit alarmFlipMinLittle,
      @NonNull ImageView alarmHourDownButton, @NonNull ImageView alarmHourUpButton,
      @NonNull RelativeLayout alarmLayout, @NonNull TextView alarmMessage1,
      @NonNull ImageView alarmMinuteDownButton, @NonNull ImageView alarmMinuteUpButton,
      @NonNull TextView alarmOnOffButton, @NonNull RelativeLayout alarmOnOffLayout,
      @NonNull TextView alarmOnOffTextOff, @NonNull TextView alarmOnOffTextOn,
      @NonNull Button alarmPlayButton, @NonNull RadioButton alarmPreCustomButton,
      @NonNull TextView alarmPreDescription, @NonNull FrameLayout alarmPreDivider,
      @NonNull RadioGroup alarmPreGroup, @NonNull RelativeLayout alarmPreLayout,
      @NonNull TextView alarmPreLogo, @NonNull RadioButton alarmPreOffButton,
      @NonNull RadioButton alarmPreOnButton, @NonNull Button alarmRecordButton,
      @NonNull SeekBar alarmRecordProgress, @NonNull ScrollView alarmSettingsView,
      @NonNull RadioButton alarmSleep120Button, @NonNull RadioButton alarmSleep30Button,
      @NonNull RadioButton alarmSleep60Button, @NonNull FrameLayout alarmSleepDivider,
      @NonNull RadioGroup alarmSleepGroup, @NonNull RadioButton alarmSleepOffButton,
      @NonNull TextView alarmSleepTitle, @NonNull RelativeLayout alarmTimerHourButtons,
      @NonNull LinearLayout alarmTimerLayout, @NonNull RelativeLayout alarmTimerMinuteButtons,
      @NonNull ImageView alarmVolumeImageFull, @NonNull ImageView alarmVolumeImageNone,
      @NonNull RelativeLayout alarmVolumeLayout, @NonNull SeekBar alarmVolumeSeekbar,
      @NonNull TextView alarmWeatherDescription, @NonNull FrameLayout alarmWeatherDivider,
      @NonNull RadioGroup alarmWeatherGroup, @NonNull TextView alarmWeatherLogo,
      @NonNull RadioButton alarmWeatherOffButton, @NonNull RadioButton alarmWeatherOnButton,
      @NonNull FrameLayout headerBackButtonArea) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.alarmAlarmDivider = alarmAlarmDivider;
    this.alarmAmpmLayout = alarmAmpmLayout;
    this.alarmAmpmText = alarmAmpmText;
    this.alarmFlipHrBig = alarmFlipHrBig;
    this.alarmFlipHrLittle = alarmFlipHrLittle;
    this.alarmFlipMinBig = alarmFlipMinBig;
    this.alarmFlipMinLittle = alarmFlipMinLittle;
    this.alarmHourDownButton = alarmHourDownButton;
    this.alarmHourUpButton = alarmHourUpButton;
    this.alarmLayout = alarmLayout;
    this.alarmMessage1 = alarmMessage1;
    this.alarmMinuteDownButton = alarmMinuteDownButton;
    this.alarmMinuteUpButton = alarmMinuteUpButton;
    this.alarmOnOffButton = alarmOnOffButton;
    this.alarmOnOffLayout = alarmOnOffLayout;
    this.alarmOnOffTextOff = alarmOnOffTextOff;
    this.alarmOnOffTextOn = alarmOnOffTextOn;
    this.alarmPlayButton = alarmPlayButton;
    this.alarmPreCustomButton = alarmPreCustomButton;
    this.alarmPreDescription = alarmPreDescription;
    this.alarmPreDivider = alarmPreDivider;
    this.alarmPreGroup = alarmPreGroup;
    this.alarmPreLayout = alarmPreLayout;
    this.alarmPreLogo = alarmPreLogo;
    this.alarmPreOffButton = alarmPreOffButton;
    this.alarmPreOnButton = alarmPreOnButton;
    this.alarmRecordButton = alarmRecordButton;
    this.alarmRecordProgress = alarmRecordProgress;
    this.alarmSettingsView = alarmSettingsView;
    this.alarmSleep120Button = alarmSleep120Button;
    this.alarmSleep30Button = alarmSleep30Button;
    this.alarmSleep60Button = alarmSleep60Button;
    this.alarmSleepDivider = alarmSleepDivider;
    this.alarmSleepGroup = alarmSleepGroup;
    this.alarmSleepOffButton = alarmSleepOffButton;
    this.alarmSleepTitle = alarmSleepTitle;
    this.alarmTimerHourButtons = alarmTimerHourButtons;
    this.alarmTimerLayout = alarmTimerLayout;
    this.alarmTimerMinuteButtons = alarmTimerMinuteButtons;
    this.alarmVolumeImageFull = alarmVolumeImageFull;
    this.alarmVolumeImageNone = alarmVolumeImageNone;
    this.alarmVolumeLayout = alarmVolumeLayout;
    this.alarmVolumeSeekbar = alarmVolumeSeekbar;
    this.alarmWeatherDescription = alarmWeatherDescription;
    this.alarmWeatherDivider = alarmWeatherDivider;
    this.alarmWeatherGroup = alarmWeatherGroup;
    this.alarmWeatherLogo = alarmWeatherLogo;
    this.alarmWeatherOffButton = alarmWeatherOffButton;
    this.alarmWeatherOnButton = alarmWeatherOnButton;
    this.headerBackButtonArea = headerBackButtonArea;
  }

  /**
   * Returns the top RelativeLayout of the layout, the view to add to a window or parent. The
   * covariant return type spares callers a cast from View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root element's layout_ attributes have no
   * parent to build LayoutParams from. The caller must attach the returned root itself.
   */
  @NonNull
  public static AlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true the method calls
   * parent.addView on it.
   */
  @NonNull
  public static AlarmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false but a non-null parent lets LayoutInflater build the root's
    // LayoutParams for the parent type while still returning the layout root. With true, inflate
    // would return the parent instead, and bind would then search the wrong view; attaching is
    // therefore done by hand below.
    View root = inflater.inflate(R.layout.alarm, parent, false);
    if (attachToParent) {
      // addView with no explicit params uses the LayoutParams the inflater already set on root
      // from the parent.
      parent.addView(root);
    }
    // Both inflate overloads funnel into bind, so a freshly inflated layout goes through the same
    // missing-view check as a view bound directly.
    return bind(root);
  }

  /**
   * rootView must be the RelativeLayout at the top of the alarm layout. A view lacking any
   * required id fails with a NullPointerException, and a root of another type fails with a
   * ClassCastException at the cast into alarmLayout.
   */
  @NonNull
  public static AlarmBinding bind(@NonNull View rootView) {
    // A missing child view leaves this block with its id, which is reported below.
    int id;
    // The labeled block works as a structured jump. Each failed check breaks out with id still
    // set, and success returns from inside, so the statements after the block run only on failure.
    // Lookups stop at the first miss: if both alarm_pre_logo and header_back_button_area were
    // absent, only alarm_pre_logo would be reported.
    missingId: {
      // Assigning id before each lookup, not after, is what makes it hold the failing id at the
      // break. Moving an assignment below its lookup would make the message name the previous
      // view's id instead.
      id = R.id.ad_banner_container;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // cast to the variable's type at this assignment, so a layout element of another class
      // throws a ClassCastException here rather than returning null.
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.alarm_alarm_divider;
      FrameLayout alarmAlarmDivider = ViewBindings.findChildViewById(rootView, id);
      if (alarmAlarmDivider == null) {
        break missingId;
      }

      id = R.id.alarm_ampm_layout;
      RelativeLayout alarmAmpmLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmAmpmLayout == null) {
        break missingId;
      }

      id = R.id.alarm_ampm_text;
      TextView alarmAmpmText = ViewBindings.findChildViewById(rootView, id);
      if (alarmAmpmText == null) {
        break missingId;
      }

      id = R.id.alarm_flip_hr_big;
      FlipDigit alarmFlipHrBig = ViewBindings.findChildViewById(rootView, id);
      if (alarmFlipHrBig == null) {
        break missingId;
      }

      id = R.id.alarm_flip_hr_little;
      FlipDigit alarmFlipHrLittle = ViewBindings.findChildViewById(rootView, id);
      if (alarmFlipHrLittle == null) {
        break missingId;
      }

      id = R.id.alarm_flip_min_big;
      FlipDigit alarmFlipMinBig = ViewBindings.findChildViewById(rootView, id);
      if (alarmFlipMinBig == null) {
        break missingId;
      }

      id = R.id.alarm_flip_min_little;
      FlipDigit alarmFlipMinLittle = ViewBindings.findChildViewById(rootView, id);
      if (alarmFlipMinLittle == null) {
        break missingId;
      }

      id = R.id.alarm_hour_down_button;
      ImageView alarmHourDownButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmHourDownButton == null) {
        break missingId;
      }

      id = R.id.alarm_hour_up_button;
      ImageView alarmHourUpButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmHourUpButton == null) {
        break missingId;
      }

      // The root is taken by a plain cast rather than a lookup because the child search never
      // matches rootView itself. A root that is not a RelativeLayout throws a ClassCastException
      // here, but only after the first ten lookups have passed.
      RelativeLayout alarmLayout = (RelativeLayout) rootView;

      id = R.id.alarm_message_1;
      TextView alarmMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (alarmMessage1 == null) {
        break missingId;
      }

      id = R.id.alarm_minute_down_button;
      ImageView alarmMinuteDownButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmMinuteDownButton == null) {
        break missingId;
      }

      id = R.id.alarm_minute_up_button;
      ImageView alarmMinuteUpButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmMinuteUpButton == null) {
        break missingId;
      }

      id = R.id.alarm_on_off_button;
      TextView alarmOnOffButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmOnOffButton == null) {
        break missingId;
      }

      id = R.id.alarm_on_off_layout;
      RelativeLayout alarmOnOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmOnOffLayout == null) {
        break missingId;
      }

      id = R.id.alarm_on_off_text_off;
      TextView alarmOnOffTextOff = ViewBindings.findChildViewById(rootView, id);
      if (alarmOnOffTextOff == null) {
        break missingId;
      }

      id = R.id.alarm_on_off_text_on;
      TextView alarmOnOffTextOn = ViewBindings.findChildViewById(rootView, id);
      if (alarmOnOffTextOn == null) {
        break missingId;
      }

      id = R.id.alarm_play_button;
      Button alarmPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmPlayButton == null) {
        break missingId;
      }

      id = R.id.alarm_pre_custom_button;
      RadioButton alarmPreCustomButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreCustomButton == null) {
        break missingId;
      }

      id = R.id.alarm_pre_description;
      TextView alarmPreDescription = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreDescription == null) {
        break missingId;
      }

      id = R.id.alarm_pre_divider;
      FrameLayout alarmPreDivider = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreDivider == null) {
        break missingId;
      }

      id = R.id.alarm_pre_group;
      RadioGroup alarmPreGroup = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreGroup == null) {
        break missingId;
      }

      id = R.id.alarm_pre_layout;
      RelativeLayout alarmPreLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreLayout == null) {
        break missingId;
      }

      id = R.id.alarm_pre_logo;
      TextView alarmPreLogo = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreLogo == null) {
        break missingId;
      }

      id = R.id.alarm_pre_off_button;
      RadioButton alarmPreOffButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreOffButton == null) {
        break missingId;
      }

      id = R.id.alarm_pre_on_button;
      RadioButton alarmPreOnButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmPreOnButton == null) {
        break missingId;
      }

      id = R.id.alarm_record_button;
      Button alarmRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmRecordButton == null) {
        break missingId;
      }

      id = R.id.alarm_record_progress;
      SeekBar alarmRecordProgress = ViewBindings.findChildViewById(rootView, id);
      if (alarmRecordProgress == null) {
        break missingId;
      }

      id = R.id.alarm_settings_view;
      ScrollView alarmSettingsView = ViewBindings.findChildViewById(rootView, id);
      if (alarmSettingsView == null) {
        break missingId;
      }

      // Lookups follow the field names in lexical order, which is why the 120 button is checked
      // before the 30 and 60 buttons. A reported id reflects this order, not the order of the
      // views on screen.
      id = R.id.alarm_sleep_120_button;
      RadioButton alarmSleep120Button = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleep120Button == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_30_button;
      RadioButton alarmSleep30Button = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleep30Button == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_60_button;
      RadioButton alarmSleep60Button = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleep60Button == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_divider;
      FrameLayout alarmSleepDivider = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleepDivider == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_group;
      RadioGroup alarmSleepGroup = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleepGroup == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_off_button;
      RadioButton alarmSleepOffButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleepOffButton == null) {
        break missingId;
      }

      id = R.id.alarm_sleep_title;
      TextView alarmSleepTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmSleepTitle == null) {
        break missingId;
      }

      id = R.id.alarm_timer_hour_buttons;
      RelativeLayout alarmTimerHourButtons = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimerHourButtons == null) {
        break missingId;
      }

      id = R.id.alarm_timer_layout;
      LinearLayout alarmTimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimerLayout == null) {
        break missingId;
      }

      id = R.id.alarm_timer_minute_buttons;
      RelativeLayout alarmTimerMinuteButtons = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimerMinuteButtons == null) {
        break missingId;
      }

      id = R.id.alarm_volume_image_full;
      ImageView alarmVolumeImageFull = ViewBindings.findChildViewById(rootView, id);
      if (alarmVolumeImageFull == null) {
        break missingId;
      }

      id = R.id.alarm_volume_image_none;
      ImageView alarmVolumeImageNone = ViewBindings.findChildViewById(rootView, id);
      if (alarmVolumeImageNone == null) {
        break missingId;
      }

      id = R.id.alarm_volume_layout;
      RelativeLayout alarmVolumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmVolumeLayout == null) {
        break missingId;
      }

      id = R.id.alarm_volume_seekbar;
      SeekBar alarmVolumeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (alarmVolumeSeekbar == null) {
        break missingId;
      }

      id = R.id.alarm_weather_description;
      TextView alarmWeatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherDescription == null) {
        break missingId;
      }

      id = R.id.alarm_weather_divider;
      FrameLayout alarmWeatherDivider = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherDivider == null) {
        break missingId;
      }

      id = R.id.alarm_weather_group;
      RadioGroup alarmWeatherGroup = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherGroup == null) {
        break missingId;
      }

      id = R.id.alarm_weather_logo;
      TextView alarmWeatherLogo = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherLogo == null) {
        break missingId;
      }

      id = R.id.alarm_weather_off_button;
      RadioButton alarmWeatherOffButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherOffButton == null) {
        break missingId;
      }

      id = R.id.alarm_weather_on_button;
      RadioButton alarmWeatherOnButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmWeatherOnButton == null) {
        break missingId;
      }

      // This is the last check; reaching the return below means all fifty id lookups found their
      // views.
      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      // rootView is cast again for the private root field. The same cast already succeeded for
      // alarmLayout, so it cannot fail here, and both arguments are the same object. The arguments
      // must stay in the constructor's parameter order, since the compiler cannot catch swaps
      // between same-typed views.
      return new AlarmBinding((RelativeLayout) rootView, adBannerContainer, alarmAlarmDivider,
          alarmAmpmLayout, alarmAmpmText, alarmFlipHrBig, alarmFlipHrLittle, alarmFlipMinBig,
          alarmFlipMinLittle, alarmHourDownButton, alarmHourUpButton, alarmLayout, alarmMessage1,
          alarmMinuteDownButton, alarmMinuteUpButton, alarmOnOffButton, alarmOnOffLayout,
          alarmOnOffTextOff, alarmOnOffTextOn, alarmPlayButton, alarmPreCustomButton,
          alarmPreDescription, alarmPreDivider, alarmPreGroup, alarmPreLayout, alarmPreLogo,
          alarmPreOffButton, alarmPreOnButton, alarmRecordButton, alarmRecordProgress,
          alarmSettingsView, alarmSleep120Button, alarmSleep30Button, alarmSleep60Button,
          alarmSleepDivider, alarmSleepGroup, alarmSleepOffButton, alarmSleepTitle,
          alarmTimerHourButtons, alarmTimerLayout, alarmTimerMinuteButtons, alarmVolumeImageFull,
          alarmVolumeImageNone, alarmVolumeLayout, alarmVolumeSeekbar, alarmWeatherDescription,
          alarmWeatherDivider, alarmWeatherGroup, alarmWeatherLogo, alarmWeatherOffButton,
          alarmWeatherOnButton, headerBackButtonArea);
    }
    // Reached only through a break. getResourceName turns the int id back into its full
    // package:type/entry name, so the message reads like "Missing required view with ID:
    // <package>:id/alarm_pre_logo" rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind or inflate need no try block. A layout
    // missing a required view fails at binding time, before any field could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
