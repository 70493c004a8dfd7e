/*
 * Holds app settings as properties delegated to IntPref and BooleanPref, each given a default
 * value and a string key inside the PrefManager named NotificationCalendarPrefs. @JvmStatic on
 * each member lets Java callers reach it as a static method on State.
 */
package com.valvidex.notificationcalendar.utils

object State : PrefManager("NotificationCalendarPrefs") {

  @JvmStatic
  var monthWeekType by IntPref(0, "MonthWeekType")

  @JvmStatic
  var wasInitialRefreshJobTriggered by BooleanPref(false, "InitialRefreshJobTriggered")
  @JvmStatic
  var startWithMonday by BooleanPref(false, "StartWithMonday")

  /**
   * Agenda, month and week positions are each kept as separate year, month and day ints that
   * default to 0.
   */
  @JvmStatic
  var agendaYear by IntPref(0, "agendaYear")
  @JvmStatic
  var agendaMonth by IntPref(0, "agendaMonth")
  @JvmStatic
  var agendaDay by IntPref(0, "agendaDay")

  @JvmStatic
  var year by IntPref(0, "year")
  @JvmStatic
  var month by IntPref(0, "month")
  @JvmStatic
  var weekYear by IntPref(0, "weekYear")
  @JvmStatic
  var weekMonth by IntPref(0, "weekMonth")
  @JvmStatic
  var weekDay by IntPref(0, "weekDay")

  /**
   * Defaults to 1, unlike most ints here, which default to 0.
   */
  @JvmStatic
  var notificationCalendarType by IntPref(
      1,
      "NotificationCalendarType"
  )
  @JvmStatic
  var iconStyle by IntPref(0, "IconStyle")
  @JvmStatic
  var todayShape by IntPref(3, "TodayShapeKey")

  /**
   * Only 2 counts as dark in ThemeColors.
   */
  private var themeModeKey by IntPref(0, "ThemeMode")

  /**
   * Theme mode is read and written only through these two functions, since its delegated property
   * is private.
   */
  @JvmStatic
  fun getThemeMode(): Int = themeModeKey

  @JvmStatic
  fun setThemeMode(mode: Int) {
    themeModeKey = mode
  }
}
