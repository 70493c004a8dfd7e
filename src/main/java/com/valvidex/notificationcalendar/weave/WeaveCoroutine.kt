/*
 * A coroutine that reports a failed completion to its context's exception handler, and runs side
 * work on CommonPool while it waits.
 */
package com.valvidex.notificationcalendar.weave

import kotlin.coroutines.experimental.CoroutineContext
import kotlinx.coroutines.experimental.AbstractCoroutine
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.JobSupport
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.handleCoroutineException

class WeaveCoroutine(
    private val parentContext: CoroutineContext
) : AbstractCoroutine<Unit>(parentContext, true) {

    /**
     * Starts the function with async on CommonPool and suspends this coroutine until the result
     * arrives, rethrowing any failure from await.
     */
    suspend inline fun <T> runAndAwait(noinline function: suspend CoroutineScope.() -> T): T {
        val deferred = async(CommonPool, block = function)
        return deferred.await()
    }
    /**
     * On exceptional completion the exception goes to parentContext, whose handler in startWeave
     * forwards it to onException.
     */
    override fun afterCompletion(state: Any?, mode: Int) {
        if (state is JobSupport.CompletedExceptionally) {
            handleCoroutineException(parentContext, state.exception)
        }
    }
}
