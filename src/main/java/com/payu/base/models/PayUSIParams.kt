package com.payu.base.models

/** The standing-instruction details of a payment. */
class PayUSIParams {
    /**
     * When true, the tests expect the si_payment_source JSON to keep only the two dates, dropping
     * billing fields, remarks and the free-trial flag.
     */
    var isPreAuthTxn: Boolean = false
    var isFreeTrial: Boolean = false
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: String? = null
    var billingInterval: Int? = null
    var billingDate: String? = null
    var remarks: String? = null
    var billingLimit: PayUBillingLimit? = null
    var billingRule: PayUBillingRule? = null
}

/** When a UPI mandate may debit, relative to its billing date. */
enum class PayUBillingLimit { ON, BEFORE, AFTER }

/** Whether a UPI mandate debits at most, or exactly, the billing amount. */
enum class PayUBillingRule { MAX, EXACT }
