package com.valvidex.notificationcalendar.models;

/**
 * An event's colour and the Julian days (local, both inclusive) that it covers.
 */
public class JulianEvent {
    public int color;
    public int startDay;
    public int endDay;

    /**
     * A one-day event has startDay equal to endDay. getEventsForDay matches days against this
     * range.
     */
    public JulianEvent(int color, int startDay, int endDay) {
        this.color = color;
        this.startDay = startDay;
        this.endDay = endDay;
    }

    public int getColor() {
        return color;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }
}
