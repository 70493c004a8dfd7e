/*
 * createTryWeave packs a block and a thread flag into a TryWeave, and startWeave then runs it.
 * startWeave builds a context from a dispatcher and a handler that passes uncaught exceptions to
 * onException. It then wraps that context in a WeaveCoroutine and starts the body with that
 * coroutine as both receiver and completion.
 */
@file:JvmName("TryWeaveKt")

package com.valvidex.notificationcalendar.weave

import kotlin.coroutines.experimental.AbstractCoroutineContextElement
import kotlin.coroutines.experimental.CoroutineContext
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CoroutineExceptionHandler
import kotlinx.coroutines.experimental.CoroutineStart
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI

/**
 * Declared on Any so it can be called from any receiver; the receiver itself is not used.
 */
fun Any.createTryWeave(
    useMainThread: Boolean = false,
    block: suspend WeaveCoroutine.() -> Unit
) : TryWeave {
    return TryWeave(useMainThread,block)
}
fun TryWeave.startWeave(onException: (Throwable) -> Unit): WeaveCoroutine {
    val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onException.invoke(exception)
        }
    }
    // Flagged weaves run on the UI dispatcher, unit tests and everything else on CommonPool
    val dispatcher = if (!isUnitTesting && useMainThread) UI else CommonPool
    val coroutineContext: CoroutineContext = dispatcher + handler
    val coroutine = WeaveCoroutine(coroutineContext)
    coroutine.initParentJob(coroutine[Job])
    // DEFAULT dispatches the body right away, with no lazy start.
    CoroutineStart.DEFAULT(body, coroutine, coroutine)
    // Returned as a Job, so the caller can cancel or await it.
    return coroutine
}
