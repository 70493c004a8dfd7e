/*
 * Pairs a suspend body with a flag choosing the UI dispatcher.
 */
package com.valvidex.notificationcalendar.weave

class TryWeave(
    val useMainThread: Boolean,
    val body: suspend WeaveCoroutine.() -> Unit
)
