@file:JvmName("WeaveKt")

package com.valvidex.notificationcalendar.weave

import kotlinx.coroutines.experimental.android.UI

// Touching the Android UI dispatcher throws when running as a plain JVM unit test
val isUnitTesting: Boolean by lazy {try { WeaveCoroutine(UI);false } catch (e: Throwable) { true } }
