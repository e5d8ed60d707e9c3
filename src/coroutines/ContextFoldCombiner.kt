/*
 * Fold step that rebuilds a context by adding each element onto the accumulator.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

internal object ContextFoldCombiner {
    fun foldContext(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        return acc.plus(element)
    }
}
