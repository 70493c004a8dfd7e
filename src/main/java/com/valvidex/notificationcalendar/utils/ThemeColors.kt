/*
 * Keeps every calendar color and three background flags as private properties delegated to IntPref
 * or BooleanPref under a fixed key string, inside a PrefManager created with the name
 * NotificationCalendarPrefs. Each value is reached only through a public @JvmStatic setter and
 * getter, so Java callers use them as static methods, and each Theme preset calls all twenty-two
 * setters in one pass. Default values are computed when the object is first initialized, which
 * reads ContextKeeper.context and State's theme mode at that moment, so both must be ready before
 * ThemeColors is first used.
 */
package com.valvidex.notificationcalendar.utils

import android.support.v4.content.ContextCompat
import com.valvidex.notificationcalendar.R

object ThemeColors : PrefManager("NotificationCalendarPrefs") {
    /**
     * Mode 2 is the value the dark preset stores. This check only feeds the default arguments of
     * the two today-color properties.
     */
    private fun isDarkMode(): Boolean {
        return State.getThemeMode() == 2
    }

    // Common colors
    private var daysOfWeekColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "daysOfWeekColorKey"
    )
    private var headerTextColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "headerTextColorKey"
    )
    /**
     * The default is chosen once, when the delegate is built during object initialization. If the
     * mode is 2 at that moment it is textPrimaryColor, otherwise todayTextPrimaryColor, and
     * changing the mode later does not rebuild it.
     */
    private var todayColorKey: Int by IntPref(
        ContextCompat.getColor(
            ContextKeeper.context,
            if (isDarkMode()) R.color.textPrimaryColor else R.color.todayTextPrimaryColor
        ), "todayColorKey"
    )
    private var textColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "textColorKey"
    )
    private var textColorSecondaryKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textSecondaryColor),
        "textColorSecondaryKey"
    )
    private var todayColorOutlineKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "todayColorOutlineKey"
    )

    // Month colors
    private var monthBackgroundColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.background),
        "monthBackgroundColorKey"
    )
    /**
     * Weekend text defaults to the same primary color as ordinary text, so weekends look no
     * different until a preset or setter changes them.
     */
    private var monthWeekendColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "monthWeekendColorKey"
    )

    // Week colors
    private var weekDaysOfWeekColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "weekDaysOfWeekColorKey"
    )
    private var weekHeaderTextColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "weekHeaderTextColorKey"
    )
    /**
     * Same one-time choice of default as todayColorKey, applied to the week view.
     */
    private var weekTodayColorKey: Int by IntPref(
        ContextCompat.getColor(
            ContextKeeper.context,
            if (isDarkMode()) R.color.textPrimaryColor else R.color.todayTextPrimaryColor
        ), "weekTodayColorKey"
    )
    private var weekTextColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "weekTextColorKey"
    )
    private var weekTodayColorOutlineKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "weekTodayColorOutlineKey"
    )
    /**
     * The month, week and agenda backgrounds all default to R.color.background.
     */
    private var weekBackgroundColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.background),
        "weekBackgroundColorKey"
    )
    private var weekWeekendColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "weekWeekendColorKey"
    )

    // Agenda colors
    // The JVM accessor names differ so they do not clash with the public functions below
    @get:JvmName("loadAgendaEventPrimaryTextColor")
    @set:JvmName("storeAgendaEventPrimaryTextColor")
    private var agendaEventPrimaryTextColor: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "agendaEventPrimaryTextColor"
    )
    /**
     * Like its neighbour, this property drops the Key suffix in both its Kotlin name and its
     * stored key string, which is why it needs the JvmName overrides. The key to pass to
     * removePref is agendaEventSecondaryTextColor.
     */
    @get:JvmName("loadAgendaEventSecondaryTextColor")
    @set:JvmName("storeAgendaEventSecondaryTextColor")
    private var agendaEventSecondaryTextColor: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textSecondaryColor),
        "agendaEventSecondaryTextColor"
    )
    /**
     * With the Key suffix back, the generated accessors become getAgendaHeaderTextColorKey and
     * setAgendaHeaderTextColorKey, so no renaming is needed.
     */
    private var agendaHeaderTextColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.textPrimaryColor),
        "agendaHeaderTextColorKey"
    )
    private var agendaBackgroundColorKey: Int by IntPref(
        ContextCompat.getColor(ContextKeeper.context, R.color.background),
        "agendaBackgroundColorKey"
    )

    // Use customize background key
    @get:JvmName("loadUseMonthCustomizeBackground")
    @set:JvmName("storeUseMonthCustomizeBackground")
    private var useMonthCustomizeBackground: Boolean by BooleanPref(
        false,
        "useMonthCustomizeBackground"
    )
    /**
     * The BooleanPref properties have the same naming issue as the agenda event colors: without
     * the overrides their accessors would compile to getUseWeekCustomizeBackground and
     * setUseWeekCustomizeBackground, the same JVM signatures as the public functions below.
     */
    @get:JvmName("loadUseWeekCustomizeBackground")
    @set:JvmName("storeUseWeekCustomizeBackground")
    private var useWeekCustomizeBackground: Boolean by BooleanPref(
        false,
        "useWeekCustomizeBackground"
    )
    @get:JvmName("loadUseAgendaCustomizeBackground")
    @set:JvmName("storeUseAgendaCustomizeBackground")
    private var useAgendaCustomizeBackground: Boolean by BooleanPref(
        false,
        "useAgendaCustomizeBackground"
    )

    /**
     * Passes the key straight to the inherited remove, so it must be the string given as a
     * delegate's second argument, such as todayColorKey or useAgendaCustomizeBackground, not a
     * getter or setter name.
     */
    @JvmStatic
    fun removePref(key: String) {
        this.remove(key)
    }

    /**
     * Each setter only assigns to its delegated property, so the write goes through IntPref or
     * BooleanPref under that property's key. No range or alpha check is made, so any int is
     * accepted as a color.
     */
    @JvmStatic
    fun setDaysOfWeekColor(color: Int) {
        daysOfWeekColorKey = color
    }

    @JvmStatic
    fun setUseMonthCustomizeBackground(x: Boolean) {
        useMonthCustomizeBackground = x
    }

    @JvmStatic
    fun setHeaderTextColor(color: Int) {
        headerTextColorKey = color
    }

    @JvmStatic
    fun setUseWeekCustomizeBackground(x: Boolean) {
        useWeekCustomizeBackground = x
    }

    /**
     * Getters and setters are interleaved rather than grouped, so look up both halves of a pair by
     * name; each getter returns its private property unchanged.
     */
    @JvmStatic
    fun getDaysOfWeekColor(): Int {
        return daysOfWeekColorKey
    }

    @JvmStatic
    fun setTodayColor(color: Int) {
        todayColorKey = color
    }

    @JvmStatic
    fun setUseAgendaCustomizeBackground(x: Boolean) {
        useAgendaCustomizeBackground = x
    }

    @JvmStatic
    fun getHeaderTextColor(): Int {
        return headerTextColorKey
    }

    @JvmStatic
    fun setTextColor(color: Int) {
        textColorKey = color
    }

    @JvmStatic
    fun getTodayColor(): Int {
        return todayColorKey
    }

    @JvmStatic
    fun setTextColorSecondary(color: Int) {
        textColorSecondaryKey = color
    }

    @JvmStatic
    fun getTextColor(): Int {
        return textColorKey
    }

    @JvmStatic
    fun setTodayColorOutline(color: Int) {
        todayColorOutlineKey = color
    }

    @JvmStatic
    fun getTextColorSecondary(): Int {
        return textColorSecondaryKey
    }

    @JvmStatic
    fun setMonthBackgroundColor(color: Int) {
        monthBackgroundColorKey = color
    }

    @JvmStatic
    fun getTodayColorOutline(): Int {
        return todayColorOutlineKey
    }

    @JvmStatic
    fun setMonthWeekendColor(color: Int) {
        monthWeekendColorKey = color
    }

    @JvmStatic
    fun getMonthBackgroundColor(): Int {
        return monthBackgroundColorKey
    }

    @JvmStatic
    fun setWeekDaysOfWeekColor(color: Int) {
        weekDaysOfWeekColorKey = color
    }

    @JvmStatic
    fun getMonthWeekendColor(): Int {
        return monthWeekendColorKey
    }

    @JvmStatic
    fun setWeekHeaderTextColor(color: Int) {
        weekHeaderTextColorKey = color
    }

    @JvmStatic
    fun getWeekDaysOfWeekColor(): Int {
        return weekDaysOfWeekColorKey
    }

    @JvmStatic
    fun setWeekTodayColor(color: Int) {
        weekTodayColorKey = color
    }

    @JvmStatic
    fun getWeekHeaderTextColor(): Int {
        return weekHeaderTextColorKey
    }

    @JvmStatic
    fun setWeekTextColor(color: Int) {
        weekTextColorKey = color
    }

    @JvmStatic
    fun getWeekTodayColor(): Int {
        return weekTodayColorKey
    }

    @JvmStatic
    fun setWeekTodayColorOutline(color: Int) {
        weekTodayColorOutlineKey = color
    }

    @JvmStatic
    fun getWeekTextColor(): Int {
        return weekTextColorKey
    }

    @JvmStatic
    fun setWeekBackgroundColor(color: Int) {
        weekBackgroundColorKey = color
    }

    @JvmStatic
    fun getWeekTodayColorOutline(): Int {
        return weekTodayColorOutlineKey
    }

    @JvmStatic
    fun setWeekWeekendColor(color: Int) {
        weekWeekendColorKey = color
    }

    @JvmStatic
    fun getWeekBackgroundColor(): Int {
        return weekBackgroundColorKey
    }

    @JvmStatic
    fun setAgendaEventPrimaryTextColor(color: Int) {
        agendaEventPrimaryTextColor = color
    }

    @JvmStatic
    fun getWeekWeekendColor(): Int {
        return weekWeekendColorKey
    }

    @JvmStatic
    fun setAgendaEventSecondaryTextColor(color: Int) {
        agendaEventSecondaryTextColor = color
    }

    @JvmStatic
    fun getAgendaEventPrimaryTextColor(): Int {
        return agendaEventPrimaryTextColor
    }

    @JvmStatic
    fun setAgendaHeaderTextColor(color: Int) {
        agendaHeaderTextColorKey = color
    }

    @JvmStatic
    fun getAgendaEventSecondaryTextColor(): Int {
        return agendaEventSecondaryTextColor
    }

    @JvmStatic
    fun setAgendaBackgroundColor(color: Int) {
        agendaBackgroundColorKey = color
    }

    @JvmStatic
    fun getAgendaHeaderTextColor(): Int {
        return agendaHeaderTextColorKey
    }

    @JvmStatic
    fun getAgendaBackgroundColor(): Int {
        return agendaBackgroundColorKey
    }

    /**
     * Theme's dark, rainbow and light presets set these three flags true; every other preset
     * stores false, which matches the BooleanPref defaults.
     */
    @JvmStatic
    fun getUseMonthCustomizeBackground(): Boolean {
        return useMonthCustomizeBackground
    }

    @JvmStatic
    fun getUseWeekCustomizeBackground(): Boolean {
        return useWeekCustomizeBackground
    }

    @JvmStatic
    fun getUseAgendaCustomizeBackground(): Boolean {
        return useAgendaCustomizeBackground
    }

}
