package app.push

/**
 * The flag that gates every debug log in app.push; PushManager.initialize sets it.
 */
object PushLog {
    @Volatile
    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebug(): Boolean = debug
}
