/*
 * Holds seven preset themes, each a method that resolves a few color ints, records a theme mode in
 * State, writes a value through every one of the twenty-two ThemeColors setters and then calls
 * Actions.refresh. Because every preset overwrites the complete set, switching from any theme to
 * any other leaves no color or background flag from the previous theme. Order matters only at the
 * two ends: the mode is stored first and the refresh comes last, after all values are written. The
 * presets share no state of their own; every result lives in ThemeColors and State.
 */
package com.valvidex.notificationcalendar.models

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.valvidex.notificationcalendar.R
import com.valvidex.notificationcalendar.utils.Actions
import com.valvidex.notificationcalendar.utils.State
import com.valvidex.notificationcalendar.utils.ThemeColors

/**
 * Has no fields, so any instance can apply any preset, and calls on different instances write to
 * the same shared ThemeColors and State.
 */
class Theme {

    /**
     * Builds its colors from the app's color resources rather than literals, so they follow
     * whatever the given context resolves them to. Every value written here matches the default
     * argument ThemeColors passes to the matching IntPref delegate when the mode is not 2, and the
     * false given to its BooleanPref delegates, so this preset restores the look those defaults
     * describe.
     */
    fun applyDefaultTheme(context: Context) {
        val textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimaryColor)
        val textSecondaryColor = ContextCompat.getColor(context, R.color.textSecondaryColor)
        val todayTextPrimaryColor = ContextCompat.getColor(context, R.color.todayTextPrimaryColor)
        val backgroundColor = ContextCompat.getColor(context, R.color.background)

        // Mode 3 is stored by every preset except the dark one; ThemeColors only checks for 2,
        // which it uses when choosing its today-color defaults.
        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setHeaderTextColor(textPrimaryColor)
        ThemeColors.setTodayColor(todayTextPrimaryColor)
        ThemeColors.setTextColor(textPrimaryColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(textPrimaryColor)
        ThemeColors.setMonthBackgroundColor(backgroundColor)
        ThemeColors.setMonthWeekendColor(textPrimaryColor)
        ThemeColors.setWeekDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setWeekHeaderTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColor(todayTextPrimaryColor)
        ThemeColors.setWeekTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColorOutline(textPrimaryColor)
        ThemeColors.setWeekBackgroundColor(backgroundColor)
        ThemeColors.setWeekWeekendColor(textPrimaryColor)
        ThemeColors.setAgendaEventPrimaryTextColor(textPrimaryColor)
        ThemeColors.setAgendaEventSecondaryTextColor(textSecondaryColor)
        ThemeColors.setAgendaHeaderTextColor(textPrimaryColor)
        ThemeColors.setAgendaBackgroundColor(backgroundColor)
        // With all three flags false, the background colors written above are still stored but
        // flagged as not customized; only the dark, rainbow and light presets set these flags
        // true.
        ThemeColors.setUseMonthCustomizeBackground(false)
        ThemeColors.setUseWeekCustomizeBackground(false)
        ThemeColors.setUseAgendaCustomizeBackground(false)

        // Runs only after every value is written, so anything it triggers can read the complete
        // new theme rather than a mix of old and new colors.
        Actions.refresh(context)
    }

    /**
     * The only preset that stores mode 2, the value ThemeColors.isDarkMode checks. Its colors are
     * literals, so unlike the default preset they do not vary with the context's resources.
     */
    fun applyDarkTheme(context: Context) {
        val surfaceColor = Color.parseColor("#1d1d1d")
        val textPrimaryColor = Color.parseColor("#FFFFFF")
        val textSecondaryColor = Color.parseColor("#5e5e5e")

        State.setThemeMode(2)
        ThemeColors.setDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setHeaderTextColor(textPrimaryColor)
        // Today's text uses the surface color, so it reads on the white today outline.
        ThemeColors.setTodayColor(surfaceColor)
        ThemeColors.setTextColor(textPrimaryColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(textPrimaryColor)
        // Month, week and agenda all share the one surface color, and the flags below are set true
        // so each of these backgrounds is marked as customized.
        ThemeColors.setMonthBackgroundColor(surfaceColor)
        ThemeColors.setMonthWeekendColor(textPrimaryColor)
        ThemeColors.setWeekDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setWeekHeaderTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColor(surfaceColor)
        ThemeColors.setWeekTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColorOutline(textPrimaryColor)
        ThemeColors.setWeekBackgroundColor(surfaceColor)
        ThemeColors.setWeekWeekendColor(textPrimaryColor)
        ThemeColors.setAgendaEventPrimaryTextColor(textPrimaryColor)
        ThemeColors.setAgendaEventSecondaryTextColor(textSecondaryColor)
        ThemeColors.setAgendaHeaderTextColor(textPrimaryColor)
        ThemeColors.setAgendaBackgroundColor(surfaceColor)
        ThemeColors.setUseMonthCustomizeBackground(true)
        ThemeColors.setUseWeekCustomizeBackground(true)
        ThemeColors.setUseAgendaCustomizeBackground(true)

        Actions.refresh(context)
    }

    /**
     * Keeps the resource-based text and background colors of the default preset and adds one
     * accent, which draws the today outline and the agenda secondary text, while today's number is
     * plain white.
     */
    fun applyBlueTheme(context: Context) {
        val backgroundColor = ContextCompat.getColor(context, R.color.background)
        val textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimaryColor)
        val textSecondaryColor = ContextCompat.getColor(context, R.color.textSecondaryColor)
        val blue = Color.parseColor("#4285f4")
        // Color.parseColor reads an eight-digit string as AARRGGBB, so this is the same RGB as
        // blue with alpha 0xAA, 170 of 255 or about two-thirds opacity; it colors weekend days in
        // the month and week views.
        val blueTransparent = Color.parseColor("#AA4285f4")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setHeaderTextColor(textPrimaryColor)
        ThemeColors.setTodayColor(Color.WHITE)
        ThemeColors.setTextColor(textPrimaryColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(blue)
        ThemeColors.setMonthBackgroundColor(backgroundColor)
        ThemeColors.setMonthWeekendColor(blueTransparent)
        ThemeColors.setWeekDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setWeekHeaderTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColor(Color.WHITE)
        ThemeColors.setWeekTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColorOutline(blue)
        ThemeColors.setWeekBackgroundColor(backgroundColor)
        ThemeColors.setWeekWeekendColor(blueTransparent)
        ThemeColors.setAgendaEventPrimaryTextColor(textPrimaryColor)
        ThemeColors.setAgendaEventSecondaryTextColor(blue)
        ThemeColors.setAgendaHeaderTextColor(textPrimaryColor)
        ThemeColors.setAgendaBackgroundColor(backgroundColor)
        ThemeColors.setUseMonthCustomizeBackground(false)
        ThemeColors.setUseWeekCustomizeBackground(false)
        ThemeColors.setUseAgendaCustomizeBackground(false)

        Actions.refresh(context)
    }

    /**
     * Same layout as the blue preset with red as the accent. Only the two accent literals differ,
     * and the red weekend color again puts an AA alpha in front of the same RGB.
     */
    fun applyRedTheme(context: Context) {
        val backgroundColor = ContextCompat.getColor(context, R.color.background)
        val textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimaryColor)
        val textSecondaryColor = ContextCompat.getColor(context, R.color.textSecondaryColor)
        val red = Color.parseColor("#E9333C")
        val redTransparent = Color.parseColor("#AAE9333C")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setHeaderTextColor(textPrimaryColor)
        ThemeColors.setTodayColor(Color.WHITE)
        ThemeColors.setTextColor(textPrimaryColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(red)
        ThemeColors.setMonthBackgroundColor(backgroundColor)
        ThemeColors.setMonthWeekendColor(redTransparent)
        ThemeColors.setWeekDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setWeekHeaderTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColor(Color.WHITE)
        ThemeColors.setWeekTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColorOutline(red)
        ThemeColors.setWeekBackgroundColor(backgroundColor)
        ThemeColors.setWeekWeekendColor(redTransparent)
        ThemeColors.setAgendaEventPrimaryTextColor(textPrimaryColor)
        ThemeColors.setAgendaEventSecondaryTextColor(red)
        ThemeColors.setAgendaHeaderTextColor(textPrimaryColor)
        ThemeColors.setAgendaBackgroundColor(backgroundColor)
        ThemeColors.setUseMonthCustomizeBackground(false)
        ThemeColors.setUseWeekCustomizeBackground(false)
        ThemeColors.setUseAgendaCustomizeBackground(false)

        Actions.refresh(context)
    }

    /**
     * Same layout as the blue and red presets, with a green accent and its AA-alpha weekend
     * variant.
     */
    fun applyGreenTheme(context: Context) {
        val backgroundColor = ContextCompat.getColor(context, R.color.background)
        val textPrimaryColor = ContextCompat.getColor(context, R.color.textPrimaryColor)
        val textSecondaryColor = ContextCompat.getColor(context, R.color.textSecondaryColor)
        val green = Color.parseColor("#A4C639")
        val greenTransparent = Color.parseColor("#AAA4C639")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setHeaderTextColor(textPrimaryColor)
        ThemeColors.setTodayColor(Color.WHITE)
        ThemeColors.setTextColor(textPrimaryColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(green)
        ThemeColors.setMonthBackgroundColor(backgroundColor)
        ThemeColors.setMonthWeekendColor(greenTransparent)
        ThemeColors.setWeekDaysOfWeekColor(textPrimaryColor)
        ThemeColors.setWeekHeaderTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColor(Color.WHITE)
        ThemeColors.setWeekTextColor(textPrimaryColor)
        ThemeColors.setWeekTodayColorOutline(green)
        ThemeColors.setWeekBackgroundColor(backgroundColor)
        ThemeColors.setWeekWeekendColor(greenTransparent)
        ThemeColors.setAgendaEventPrimaryTextColor(textPrimaryColor)
        ThemeColors.setAgendaEventSecondaryTextColor(green)
        ThemeColors.setAgendaHeaderTextColor(textPrimaryColor)
        ThemeColors.setAgendaBackgroundColor(backgroundColor)
        ThemeColors.setUseMonthCustomizeBackground(false)
        ThemeColors.setUseWeekCustomizeBackground(false)
        ThemeColors.setUseAgendaCustomizeBackground(false)

        Actions.refresh(context)
    }

    /**
     * Spreads six literal hues across the text roles over one shared sky-colored background; for
     * example the month days of week are red, the header orange, ordinary text blue and weekends
     * yellow.
     */
    fun applyRainbowTheme(context: Context) {
        val background = Color.parseColor("#7EC0EE")
        val red = Color.parseColor("#FF0000")
        val orange = Color.parseColor("#FF7F00")
        val yellow = Color.parseColor("#FFFF00")
        val green = Color.parseColor("#00FF00")
        val blue = Color.parseColor("#0000FF")
        val purple = Color.parseColor("#8B00FF")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(red)
        ThemeColors.setHeaderTextColor(orange)
        ThemeColors.setTodayColor(Color.WHITE)
        ThemeColors.setTextColor(blue)
        ThemeColors.setTextColorSecondary(purple)
        ThemeColors.setTodayColorOutline(green)
        ThemeColors.setMonthBackgroundColor(background)
        ThemeColors.setMonthWeekendColor(yellow)
        // Swapped relative to the month view: in the week view the days of week take orange and
        // the header takes red.
        ThemeColors.setWeekDaysOfWeekColor(orange)
        ThemeColors.setWeekHeaderTextColor(red)
        ThemeColors.setWeekTodayColor(Color.WHITE)
        ThemeColors.setWeekTextColor(blue)
        ThemeColors.setWeekTodayColorOutline(green)
        ThemeColors.setWeekBackgroundColor(background)
        ThemeColors.setWeekWeekendColor(yellow)
        // The agenda uses yet another mix: orange event text, red secondary text and a purple
        // header.
        ThemeColors.setAgendaEventPrimaryTextColor(orange)
        ThemeColors.setAgendaEventSecondaryTextColor(red)
        ThemeColors.setAgendaHeaderTextColor(purple)
        ThemeColors.setAgendaBackgroundColor(background)
        // As with the dark and light presets, the literal background is flagged as customized in
        // all three views.
        ThemeColors.setUseMonthCustomizeBackground(true)
        ThemeColors.setUseWeekCustomizeBackground(true)
        ThemeColors.setUseAgendaCustomizeBackground(true)

        Actions.refresh(context)
    }

    /**
     * Mirrors the dark preset with surface and on-surface colors reversed, but stores mode 3, so
     * ThemeColors does not treat it as dark.
     */
    fun applyLightTheme(context: Context) {
        val surfaceColor = Color.parseColor("#FFFFFF")
        val usedOnSurfaceColor = Color.parseColor("#000000")
        val textSecondaryColor = Color.parseColor("#5e5e5e")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(usedOnSurfaceColor)
        ThemeColors.setHeaderTextColor(usedOnSurfaceColor)
        // Today's number is drawn in the white surface color against the black outline written a
        // few lines below.
        ThemeColors.setTodayColor(surfaceColor)
        ThemeColors.setTextColor(usedOnSurfaceColor)
        ThemeColors.setTextColorSecondary(textSecondaryColor)
        ThemeColors.setTodayColorOutline(usedOnSurfaceColor)
        ThemeColors.setMonthBackgroundColor(surfaceColor)
        // Unlike the other presets, weekend days here use the secondary grey instead of primary
        // text or an accent color.
        ThemeColors.setMonthWeekendColor(textSecondaryColor)
        ThemeColors.setWeekDaysOfWeekColor(usedOnSurfaceColor)
        ThemeColors.setWeekHeaderTextColor(usedOnSurfaceColor)
        ThemeColors.setWeekTodayColor(surfaceColor)
        ThemeColors.setWeekTextColor(usedOnSurfaceColor)
        ThemeColors.setWeekTodayColorOutline(usedOnSurfaceColor)
        ThemeColors.setWeekBackgroundColor(surfaceColor)
        ThemeColors.setWeekWeekendColor(textSecondaryColor)
        ThemeColors.setAgendaEventPrimaryTextColor(usedOnSurfaceColor)
        ThemeColors.setAgendaEventSecondaryTextColor(textSecondaryColor)
        ThemeColors.setAgendaHeaderTextColor(usedOnSurfaceColor)
        ThemeColors.setAgendaBackgroundColor(surfaceColor)
        ThemeColors.setUseMonthCustomizeBackground(true)
        ThemeColors.setUseWeekCustomizeBackground(true)
        ThemeColors.setUseAgendaCustomizeBackground(true)

        Actions.refresh(context)
    }

    /**
     * Uses one grey for every text role and plain white for every background, yet leaves the
     * customize flags false as the default preset does.
     */
    fun applyGreyTheme(context: Context) {
        val grey = Color.parseColor("#747880")
        val greyTransparent = Color.parseColor("#747880")

        State.setThemeMode(3)
        ThemeColors.setDaysOfWeekColor(grey)
        ThemeColors.setHeaderTextColor(grey)
        ThemeColors.setTodayColor(Color.WHITE)
        ThemeColors.setTextColor(grey)
        ThemeColors.setTextColorSecondary(greyTransparent)
        ThemeColors.setTodayColorOutline(grey)
        ThemeColors.setMonthBackgroundColor(Color.WHITE)
        ThemeColors.setMonthWeekendColor(grey)
        ThemeColors.setWeekDaysOfWeekColor(grey)
        ThemeColors.setWeekHeaderTextColor(grey)
        ThemeColors.setWeekTodayColor(Color.WHITE)
        ThemeColors.setWeekTextColor(grey)
        ThemeColors.setWeekTodayColorOutline(grey)
        ThemeColors.setWeekBackgroundColor(Color.WHITE)
        ThemeColors.setWeekWeekendColor(grey)
        ThemeColors.setAgendaEventPrimaryTextColor(grey)
        ThemeColors.setAgendaEventSecondaryTextColor(greyTransparent)
        ThemeColors.setAgendaHeaderTextColor(grey)
        ThemeColors.setAgendaBackgroundColor(Color.WHITE)
        ThemeColors.setUseMonthCustomizeBackground(false)
        ThemeColors.setUseWeekCustomizeBackground(false)
        ThemeColors.setUseAgendaCustomizeBackground(false)

        Actions.refresh(context)
    }
}
