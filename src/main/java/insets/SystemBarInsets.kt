package insets

import androidx.core.graphics.Insets

/**
 * The latest system bar insets that MainActivity has been handed.
 */
object SystemBarInsets {
    @Volatile
    var current: Insets = Insets.NONE
        private set

    fun update(bars: Insets) {
        current = bars
    }
}
