// Stand-in for the PhonePe intent SDK (see PhonePe.kt).
package com.phonepe.intent.sdk.api.models

enum class PhonePeEnvironment { SANDBOX, RELEASE }
