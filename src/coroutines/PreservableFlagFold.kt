/*
 * Fold step that returns the incoming flag, whatever the element is.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

internal object PreservableFlagFold {
    fun foldPreservable(flag: Boolean, element: CoroutineContext.Element): Boolean {
        return flag
    }
}
