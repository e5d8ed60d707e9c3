// Stand-in for the APM Insight and crash SDK, a monitoring service that cannot be had here: see README.
package com.bytedance.apm.insight

/** Ids the monitor asks for at each report. */
abstract class IDynamicParams {
    abstract fun getDid(): String?

    abstract fun getUserId(): String?

    abstract fun getSsid(): String?

    abstract fun getUserUniqueID(): String?

    abstract fun getAbSdkVersion(): String?
}
