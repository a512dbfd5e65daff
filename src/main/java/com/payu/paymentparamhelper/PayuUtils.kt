package com.payu.paymentparamhelper

/**
 * Every member ends with a comma, so the last one must be trimmed.
 */
object PayuUtils {
    /** Returns one JSON member, "key":"value", and the "," that separates it from the next. */
    fun appendKeyValueToStingBuilder(key: String, value: Any?): String = "\"$key\":\"$value\","
}
