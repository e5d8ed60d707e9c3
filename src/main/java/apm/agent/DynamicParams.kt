package apm.agent

/**
 * Device and user ids that the monitors ask for at each report; either may be null.
 */
class DynamicParams(private val did: String? = null, private val userId: String? = null) {
    fun getDid(): String? = did

    fun getUserId(): String? = userId
}
