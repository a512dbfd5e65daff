/*
 * Checks generateHash by comparing whole output maps with exact strings for small payments that
 * the params and si helpers build. Command hashes take the form key|command|var1|. Payment hashes
 * start with base and may add a JSON block, and their charges go into a separate postSalt entry.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUBillingLimit
import com.payu.base.models.PayUBillingRule
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption
import kotlin.test.Test
import kotlin.test.assertEquals

class HashGeneratorTest {
    /**
     * Key, transaction id, amount, product, name, email and udf1, then udf2 to udf5, which are
     * absent and so are expected as the text null, then six empty fields.
     */
    private val base = "K|T1|10.00|P|F|E|u1|null|null|null|null||||||"
    private val dates = "\"paymentStartDate\":\"2026-01-01\",\"paymentEndDate\":\"2027-01-01\""
    private val billing = "\"billingAmount\":\"100\",\"billingCurrency\":\"INR\",\"billingCycle\":\"MONTHLY\",\"billingInterval\":\"1\""

    /**
     * Every payment has udf1 = u1, and a pair passed here with that key replaces it.
     */
    private fun params(vararg additional: Pair<String, Any?>) = PayUPaymentParams().apply {
        key = "K"; transactionId = "T1"; amount = "10.00"; productInfo = "P"; firstName = "F"; email = "E"
        additionalParams = hashMapOf("udf1" to "u1", *additional)
    }

    private fun si(preAuth: Boolean = false) = PayUSIParams().apply {
        isPreAuthTxn = preAuth; paymentStartDate = "2026-01-01"; paymentEndDate = "2027-01-01"
        billingAmount = "100"; billingCurrency = "INR"; billingCycle = "MONTHLY"; billingInterval = 1
        billingLimit = PayUBillingLimit.BEFORE; billingRule = PayUBillingRule.MAX; billingDate = "2026-01-05"
    }

    private fun hash(p: PayUPaymentParams, name: String, option: PaymentOption? = null) =
        HashGenerator(p, option).generateHash(name)

    private fun siString(p: PayUPaymentParams) = hash(p, "si_payment_source")["hashString"]

    @Test
    fun commandHash() {
        assertEquals(mapOf("hashString" to "K|verify_payment|T1|", "hashName" to "verify_payment"), hash(params(), "verify_payment"))
    }

    @Test
    fun paymentHash() {
        val p = params().apply { additionalCharges = "CC:10" }
        // The charges leave hashString unchanged and are expected only in postSalt, after a pipe.
        assertEquals(mapOf("hashString" to base, "hashName" to "payment_source", "postSalt" to "|CC:10"), hash(p, "payment_source"))
    }

    @Test
    fun standingInstructionHash() {
        val p = params().apply { payUSIParams = si() }
        // With no charges, postSalt is present but empty, and the JSON block ends with a pipe.
        assertEquals(mapOf("hashString" to "$base{$dates,$billing}|", "hashName" to "si_payment_source", "postSalt" to ""),
            hash(p, "si_payment_source"))
    }

    @Test
    fun tpvHash() {
        val option = PaymentOption().apply { accountNumber = "123"; ifscCode = "IFSC0001" }
        assertEquals("$base{\"beneficiaryAccountNumber\":\"123\",\"ifscCode\":\"IFSC0001\"}|",
            hash(params(), "tpv_payment_source", option)["hashString"])
    }

    @Test
    fun lookupHash() {
        val postData = "{\"merchantAccessKey\":\"A\",\"amount\":\"10\"}"
        // The hash string is the lookup_post_data value itself, with no key or pipes.
        assertEquals(mapOf("hashString" to postData, "hashName" to "lookup_api_hash"),
            hash(params("lookup_post_data" to postData), "lookup_api_hash"))
    }

    @Test
    fun checkoutDetailsVar1Choice() {
        val both = params("check_eligibility_var1" to "CE", "get_checkout_details_var1" to "GC")
        // A non-empty check_eligibility_var1 wins, and an empty one falls back to
        // get_checkout_details_var1. If that is empty too, the result is an empty map.
        assertEquals("K|get_checkout_details|CE|", hash(both, "get_checkout_details")["hashString"])
        val onlyCheckout = params("check_eligibility_var1" to "", "get_checkout_details_var1" to "GC")
        assertEquals("K|get_checkout_details|GC|", hash(onlyCheckout, "get_checkout_details")["hashString"])
        assertEquals(emptyMap(), hash(params("get_checkout_details_var1" to ""), "get_checkout_details"))
    }

    @Test
    fun var1DefaultsAndNull() {
        // An empty userCredential becomes default, and p changes between asserts, so their order
        // matters.
        val p = params().apply { userCredential = "" }
        assertEquals("K|payment_related_details_for_mobile_sdk|default|", hash(p, "payment_related_details_for_mobile_sdk")["hashString"])
        p.userCredential = "K:user"
        assertEquals("K|delete_payment_instrument|K:user|", hash(p, "delete_payment_instrument")["hashString"])
        // With no transaction id, verify_payment has no var1 and yields an empty map.
        p.transactionId = null
        assertEquals(emptyMap(), hash(p, "verify_payment"))
    }

    @Test
    fun standingInstructionRules() {
        val preAuth = params("enach_amount" to "5.00", "isUPISI" to true).apply {
            payUSIParams = si(preAuth = true).apply { isFreeTrial = true; remarks = "R" }
        }
        // Pre-authorisation keeps only the dates and the 10.00 amount, even though enach_amount
        // and isUPISI are set.
        assertEquals("$base{$dates}|", siString(preAuth))

        val enach = params("enach_amount" to "5.00").apply { payUSIParams = si().apply { remarks = "R" } }
        // Here enach_amount 5.00 replaces the 10.00 amount, and remarks R follows the billing
        // members.
        assertEquals("K|T1|5.00|P|F|E|u1|null|null|null|null||||||{$dates,$billing,\"remarks\":\"R\"}|", siString(enach))

        val upiTrial = params("isUPISI" to true).apply { payUSIParams = si().apply { isFreeTrial = true } }
        // A UPI free trial adds billing limit, rule and date and a trailing 1| field.
        assertEquals("$base{$dates,$billing,\"billingLimit\":\"BEFORE\",\"billingRule\":\"MAX\",\"billingDate\":\"2026-01-05\"}|1|",
            siString(upiTrial))
    }

    @Test
    fun postSalt() {
        val p = params().apply { additionalCharges = "CC:10"; splitPaymentDetails = "S"; percentageAdditionalCharges = "PC:2" }
        // Additional charges, split details and percentage charges appear in that order, each
        // after a pipe.
        assertEquals("|CC:10|S|PC:2", hash(p, "payment_source")["postSalt"])
        p.additionalCharges = " "
        // A blank additionalCharges is skipped, and the TPV hash builds the same postSalt.
        assertEquals("|S|PC:2", hash(p, "tpv_payment_source")["postSalt"])
    }

    @Test
    fun unknownNameOrNoAdditionalParams() {
        assertEquals(emptyMap(), hash(params(), "refund_status"))
        val p = params().apply { additionalParams = null; payUSIParams = si() }
        for (name in listOf("payment_source", "si_payment_source", "tpv_payment_source", "lookup_api_hash", "check_balance")) {
            // The name is the failure message, and with additionalParams null every hash is
            // expected empty.
            assertEquals(emptyMap(), hash(p, name), name)
        }
    }
}
