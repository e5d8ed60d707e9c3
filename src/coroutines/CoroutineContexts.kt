/*
 * Merges coroutine contexts and walks continuation frames. combineContexts returns plain left +
 * right unless either side reports a copyable element; in that case both sides are refolded
 * element by element through ContextFoldCombiner before joining. The scope variant then appends
 * Dispatchers.Default when the result has no interceptor. The probes look up the nearest
 * PreCompletionFrame and restore its thread context only for undispatched contexts.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

private fun combineContexts(left: CoroutineContext, right: CoroutineContext, includeAlways: Boolean): CoroutineContext {
    val leftPreserved = left.hasCopyableElement
    val rightPreserved = right.hasCopyableElement
    if (!leftPreserved && !rightPreserved) {
        return left + right
    }

    var rightContext = right
    // Refolding from EmptyCoroutineContext re-adds each element in order, so a later element
    // sharing a key replaces an earlier one.
    val base = left.fold(EmptyCoroutineContext as CoroutineContext) { acc, element ->
        ContextFoldCombiner.foldContext(acc, element)
    }

    if (rightPreserved) {
        rightContext = rightContext.fold(EmptyCoroutineContext as CoroutineContext) { acc, element ->
            ContextFoldCombiner.foldContext(acc, element)
        }
    }
    // Because plus replaces by key, right-hand elements win over left ones with the same key.
    return base + rightContext
}

public fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = combineContexts(coroutineContext, context, includeAlways = true)
    // A scope holding only a Job, merged with a name, has no interceptor and gains
    // Dispatchers.Default, while a merge that already carries any interceptor stays as it is.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) combined + Dispatchers.Default else combined
}

public val CoroutineContext.coroutineName: String?
    get() = null

/**
 * Starts at false and lets PreservableFlagFold decide per element; the step shown passes the flag
 * through, so the result stays false.
 */
private val CoroutineContext.hasCopyableElement: Boolean
    get() = fold(false) { found, element -> PreservableFlagFold.foldPreservable(found, element) }

public fun CoroutineContext.newCoroutineContext(addedContext: CoroutineContext): CoroutineContext {
    if (!addedContext.hasCopyableElement) return this + addedContext
    return combineContexts(this, addedContext, includeAlways = false)
}

// Walks up the caller frames; the starting frame itself is only checked for a boundary.
public tailrec fun CoroutineStackFrame.probeCoroutineSuspended(): PreCompletionFrame? {
    if (this is BoundaryFrame) return null
    val caller = getCallerFrame() ?: return null
    if (caller is PreCompletionFrame) return caller
    return caller.probeCoroutineSuspended()
}

public fun probeCoroutineResumed(frame: Continuation<*>, context: CoroutineContext, value: Any?): PreCompletionFrame? {
    if (frame !is CoroutineStackFrame) return null
    // Any other context returns null at once, without walking frames.
    if (context[UndispatchedMarker] != null) {
        val caller = frame.probeCoroutineSuspended()
        caller?.restoreThreadContext(context, value)
        return caller
    }
    return null
}
