/*
 * Gives typed, non-null access to the views of the schedule_activity layout: a header with a back
 * area and an indicator image, seven weekday radio buttons, two radio buttons named for local and
 * station time, a ScheduleLineView, containers and an ad banner container. Callers get an instance
 * only through inflate, which inflates the layout and hands its root to bind, or by calling bind
 * on an already inflated view. bind looks up every required view once. It either returns a binding
 * holding all of them or throws, so no field is null after construction.
 */
package com.mirabex.tunekast3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.views.ScheduleLineView;

/**
 * Instances only hold views: each public field is final and is assigned once from the views bind
 * found.
 */
public final class ScheduleActivityBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; it is the same object stored in scheduleLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adBannerContainer;

  @NonNull
  public final FrameLayout headerBackButtonArea;

  @NonNull
  public final ImageView indicatorImageView;

  @NonNull
  public final RelativeLayout scheduleDayBar;

  @NonNull
  public final RadioButton scheduleDayFriday;

  @NonNull
  public final RadioButton scheduleDayMonday;

  @NonNull
  public final RadioButton scheduleDaySaturday;

  @NonNull
  public final RadioButton scheduleDaySunday;

  @NonNull
  public final RadioButton scheduleDayThursday;

  @NonNull
  public final RadioButton scheduleDayTuesday;

  @NonNull
  public final RadioButton scheduleDayWednesday;

  @NonNull
  public final LinearLayout scheduleDaysContainer;

  @NonNull
  public final RelativeLayout scheduleHeaderLayout;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so it always equals rootView.
   */
  @NonNull
  public final RelativeLayout scheduleLayout;

  @NonNull
  public final ScheduleLineView scheduleLineView;

  @NonNull
  public final RadioButton scheduleLocalTime;

  @NonNull
  public final RadioButton scheduleStationTime;

  @NonNull
  public final LinearLayout scheduleSwitcherContainer;

  private ScheduleActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adBannerContainer, @NonNull FrameLayout headerBackButtonArea,
      @NonNull ImageView indicatorImageView, @NonNull RelativeLayout scheduleDayBar,
      @NonNull RadioButton scheduleDayFriday, @NonNull RadioButton scheduleDayMonday,
      @NonNull RadioButton scheduleDaySaturday, @NonNull RadioButton scheduleDaySunday,
      @NonNull RadioButton scheduleDayThursday, @NonNull RadioButton scheduleDayTuesday,
      @NonNull RadioButton scheduleDayWednesday, @NonNull LinearLayout scheduleDaysContainer,
      @NonNull RelativeLayout scheduleHeaderLayout, @NonNull RelativeLayout scheduleLayout,
      @NonNull ScheduleLineView scheduleLineView, @NonNull RadioButton scheduleLocalTime,
      @NonNull RadioButton scheduleStationTime, @NonNull LinearLayout scheduleSwitcherContainer) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.headerBackButtonArea = headerBackButtonArea;
    this.indicatorImageView = indicatorImageView;
    this.scheduleDayBar = scheduleDayBar;
    this.scheduleDayFriday = scheduleDayFriday;
    this.scheduleDayMonday = scheduleDayMonday;
    this.scheduleDaySaturday = scheduleDaySaturday;
    this.scheduleDaySunday = scheduleDaySunday;
    this.scheduleDayThursday = scheduleDayThursday;
    this.scheduleDayTuesday = scheduleDayTuesday;
    this.scheduleDayWednesday = scheduleDayWednesday;
    this.scheduleDaysContainer = scheduleDaysContainer;
    this.scheduleHeaderLayout = scheduleHeaderLayout;
    this.scheduleLayout = scheduleLayout;
    this.scheduleLineView = scheduleLineView;
    this.scheduleLocalTime = scheduleLocalTime;
    this.scheduleStationTime = scheduleStationTime;
    this.scheduleSwitcherContainer = scheduleSwitcherContainer;
  }

  /**
   * Returns the outermost RelativeLayout, the view a caller would pass to setContentView or add to
   * a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static ScheduleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static ScheduleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, because LayoutInflater returns the parent instead
    // of the new view when attaching, and bind needs the layout root itself; a given parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.schedule_activity, parent, false);
    if (attachToParent) {
      // Attaches only after inflation, so the view added here is the same view that bind receives.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from schedule_activity whose root is a RelativeLayout; a root of
   * another type makes the casts below throw ClassCastException.
   */
  @NonNull
  public static ScheduleActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each check sets id before its lookup. A break out of this block therefore leaves id naming
    // exactly the view that was not found, and the code after the block reports it.
    missingId: {
      id = R.id.ad_banner_container;
      RelativeLayout adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.header_back_button_area;
      FrameLayout headerBackButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (headerBackButtonArea == null) {
        break missingId;
      }

      id = R.id.indicator_image_view;
      ImageView indicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImageView == null) {
        break missingId;
      }

      id = R.id.schedule_day_bar;
      RelativeLayout scheduleDayBar = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayBar == null) {
        break missingId;
      }

      // Checks follow the alphabetical order of the ID names rather than weekday order, so if both
      // Monday and Friday were absent the error would name schedule_day_friday, the first one
      // reached.
      id = R.id.schedule_day_friday;
      RadioButton scheduleDayFriday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayFriday == null) {
        break missingId;
      }

      id = R.id.schedule_day_monday;
      RadioButton scheduleDayMonday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayMonday == null) {
        break missingId;
      }

      id = R.id.schedule_day_saturday;
      RadioButton scheduleDaySaturday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDaySaturday == null) {
        break missingId;
      }

      id = R.id.schedule_day_sunday;
      RadioButton scheduleDaySunday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDaySunday == null) {
        break missingId;
      }

      id = R.id.schedule_day_thursday;
      RadioButton scheduleDayThursday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayThursday == null) {
        break missingId;
      }

      id = R.id.schedule_day_tuesday;
      RadioButton scheduleDayTuesday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayTuesday == null) {
        break missingId;
      }

      id = R.id.schedule_day_wednesday;
      RadioButton scheduleDayWednesday = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDayWednesday == null) {
        break missingId;
      }

      id = R.id.schedule_days_container;
      LinearLayout scheduleDaysContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDaysContainer == null) {
        break missingId;
      }

      id = R.id.schedule_header_layout;
      RelativeLayout scheduleHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleHeaderLayout == null) {
        break missingId;
      }

      // The root is the schedule layout view, so it needs no lookup and no null check.
      RelativeLayout scheduleLayout = (RelativeLayout) rootView;

      id = R.id.schedule_line_view;
      ScheduleLineView scheduleLineView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLineView == null) {
        break missingId;
      }

      id = R.id.schedule_local_time;
      RadioButton scheduleLocalTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLocalTime == null) {
        break missingId;
      }

      id = R.id.schedule_station_time;
      RadioButton scheduleStationTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduleStationTime == null) {
        break missingId;
      }

      id = R.id.schedule_switcher_container;
      LinearLayout scheduleSwitcherContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSwitcherContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so all nineteen constructor arguments are
      // non-null.
      return new ScheduleActivityBinding((RelativeLayout) rootView, adBannerContainer,
          headerBackButtonArea, indicatorImageView, scheduleDayBar, scheduleDayFriday,
          scheduleDayMonday, scheduleDaySaturday, scheduleDaySunday, scheduleDayThursday,
          scheduleDayTuesday, scheduleDayWednesday, scheduleDaysContainer, scheduleHeaderLayout,
          scheduleLayout, scheduleLineView, scheduleLocalTime, scheduleStationTime,
          scheduleSwitcherContainer);
    }
    // Turns the failing numeric ID into its full resource name in package:id/entry form, so the
    // message reads like Missing required view with ID: followed by that name ending in
    // id/schedule_line_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time rather than leaving a null field for later code to trip over.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
