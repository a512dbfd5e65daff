/*
 * Turns a command name plus the payment parameters (and, for one command, the chosen payment
 * option) into a map holding the pipe-delimited string to hash under "hashString", the command
 * under "hashName" and, for payment-source commands, a "postSalt" suffix. generateHash picks the
 * branch: most commands go through generateHashValue, which yields "key|command|var1|". The three
 * payment-source commands build a longer transaction string inline and then call addPostSalt. When
 * the needed input is missing or the name is unknown, the result is an empty map.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentOption
import com.payu.paymentparamhelper.PayuUtils

internal class HashGenerator(private val paymentParams: PayUPaymentParams, private val paymentOption: PaymentOption?) {
    private var hashSalt: String? = null

    /**
     * The caller gets either an empty map, meaning there is nothing to hash, or a map with
     * hashString and hashName, plus postSalt for the payment-source commands.
     */
    fun generateHash(hashName: String): HashMap<String, String> {

        return when (hashName) {

            "get_checkout_details" -> {
                val subDetailsMap = paymentParams.additionalParams
                // `as? String` yields null when the key is absent or holds a non-String, so that
                // source is simply skipped.
                val checkEligibilityVar1 = subDetailsMap?.get("check_eligibility_var1") as? String
                val getCheckoutDetailsVar1 = subDetailsMap?.get("get_checkout_details_var1") as? String

                // check_eligibility_var1 wins when both are set; for example, both set to "A" and
                // "B" gives var1 "A". When neither is set, the result is an empty map.
                when {
                    !checkEligibilityVar1.isNullOrEmpty() -> generateHashValue(hashName, checkEligibilityVar1)
                    !getCheckoutDetailsVar1.isNullOrEmpty() -> generateHashValue(hashName, getCheckoutDetailsVar1)
                    else -> HashMap()
                }
            }

            "verify_payment" -> generateHashValue(hashName, paymentParams.transactionId)

            "check_offer_details" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                // Reached only when additionalParams is non-null and non-empty; the elvis below
                // returns an empty map otherwise. The same pattern applies to the other takeIf
                // branches.
                generateHashValue(hashName, it["offerKeys"] as String)
            } ?: HashMap()

            "check_balance" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                generateHashValue(hashName, it["check_balance_var1"] as String)
            } ?: HashMap()

            "get_sdk_configuration" -> generateHashValue(hashName, "GET")

            "validateVPA" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                generateHashValue(hashName, it["validateVPA"] as String)
            } ?: HashMap()

            "check_isDomestic" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                generateHashValue(hashName, it["card_bin"] as String)
            } ?: HashMap()

            "getEmiAmountAccordingToInterest" -> generateHashValue(hashName, paymentParams.amount)

            "payment_related_details_for_mobile_sdk", "delete_payment_instrument" -> generateHashValue(hashName, paymentParams.userCredential.takeIf { !paymentParams.userCredential.isNullOrEmpty() }
                ?: "default")

            "vas_for_mobile_sdk", "eligibleBinsForEMI" -> generateHashValue(hashName, "default")

            "get_eligible_payment_options" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                generateHashValue(hashName, it["get_eligible_payment_options"] as String)
            } ?: HashMap()

            "getBinInfo" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                generateHashValue(hashName, it["var1"] as String)
            } ?: HashMap()

            "payment_source" -> {
                // A missing udf stays null, and Kotlin string templates render it as the text
                // "null" inside the hash string.
                val udf1 = paymentParams.additionalParams?.get("udf1") as? String
                val udf2 = paymentParams.additionalParams?.get("udf2") as? String
                val udf3 = paymentParams.additionalParams?.get("udf3") as? String
                val udf4 = paymentParams.additionalParams?.get("udf4") as? String
                val udf5 = paymentParams.additionalParams?.get("udf5") as? String

                // Unlike the takeIf branches, this runs even when additionalParams is an empty
                // map; only null skips it.
                paymentParams.additionalParams?.let {
                    // Field order is key, transaction id, amount, product info, first name, email,
                    // udf1 to udf5, followed by six pipes.
                    val hashStringForIntent = "${paymentParams.key}|${paymentParams.transactionId}|${paymentParams.amount}|${paymentParams.productInfo}|${paymentParams.firstName}|${paymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||"
                    val hashMap = HashMap<String, String>()
                    hashMap["hashString"] = hashStringForIntent
                    hashMap["hashName"] = hashName
                    addPostSalt(hashMap)
                    hashMap
                } ?: HashMap()
            }

            "si_payment_source" -> paymentParams.additionalParams?.let {
                val payUSIParams = paymentParams.payUSIParams
                val udf1 = paymentParams.additionalParams?.get("udf1") as? String
                val udf2 = paymentParams.additionalParams?.get("udf2") as? String
                val udf3 = paymentParams.additionalParams?.get("udf3") as? String
                val udf4 = paymentParams.additionalParams?.get("udf4") as? String
                val udf5 = paymentParams.additionalParams?.get("udf5") as? String
                val udfList = listOf(udf1, udf2, udf3, udf4, udf5)
                val enachAmount = paymentParams.additionalParams?.get("enach_amount") as? String

                // enach_amount replaces the amount only when it is non-empty and the transaction
                // is not pre-auth. For example, amount "100" with enach_amount "1.00" gives
                // "1.00", but "100" for a pre-auth transaction.
                val amount = if (enachAmount.isNullOrEmpty() || payUSIParams?.isPreAuthTxn == true) paymentParams.amount else enachAmount

                val subHashStringBuilder = StringBuilder()
                subHashStringBuilder.append("${paymentParams.key}|${paymentParams.transactionId}|$amount|${paymentParams.productInfo}|${paymentParams.firstName}|${paymentParams.email}|${udfList[0]}|${udfList[1]}|${udfList[2]}|${udfList[3]}|${udfList[4]}").append(
                    "||||||"
                )

                // additional params range starts
                val addParams = StringBuilder()
                // The block between braces is built from helper-formatted key/value entries and
                // then closed by removing the final appended character.
                addParams.append("{")

                addParams.append(PayuUtils.appendKeyValueToStingBuilder("paymentStartDate", payUSIParams?.paymentStartDate))
                addParams.append(PayuUtils.appendKeyValueToStingBuilder("paymentEndDate", payUSIParams?.paymentEndDate))

                // pre-auth transactions carry only the payment dates
                if (payUSIParams?.isPreAuthTxn == true) {
                    // Removes the last character the helper appended before closing the brace, so
                    // the order is delete then append.
                    addParams.deleteCharAt(addParams.length - 1)
                    addParams.append("}")
                    // Pre-auth strings end with "{...}|" and never carry the free-trial marker.
                    subHashStringBuilder.append("$addParams|")
                } else {
                    addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingAmount", payUSIParams?.billingAmount))
                    addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingCurrency", payUSIParams?.billingCurrency))
                    addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingCycle", payUSIParams?.billingCycle))
                    addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingInterval", payUSIParams?.billingInterval))
                    if (!payUSIParams?.remarks.isNullOrEmpty()) {
                        addParams.append(PayuUtils.appendKeyValueToStingBuilder("remarks", payUSIParams?.remarks))
                    }
                    // billing limit, rule and date are sent only for UPI mandates
                    if ((paymentParams.additionalParams?.get("isUPISI") as? Boolean) == true) {
                        // billingLimit and billingRule are added only when their name is
                        // non-empty, and billingDate only when it is non-empty.
                        if (payUSIParams?.billingLimit?.name.isNullOrEmpty().not()) {
                            addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingLimit", payUSIParams?.billingLimit))
                        }
                        if (payUSIParams?.billingRule?.name.isNullOrEmpty().not()) {
                            addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingRule", payUSIParams?.billingRule))
                        }
                        if (payUSIParams?.billingDate.isNullOrEmpty().not()) {
                            addParams.append(PayuUtils.appendKeyValueToStingBuilder("billingDate", payUSIParams?.billingDate))
                        }
                    }
                    addParams.deleteCharAt(addParams.length - 1)
                    addParams.append("}")
                    // send '1' for isFreeTrial
                    subHashStringBuilder.append("$addParams|").append(if ((payUSIParams?.isFreeTrial == true) && payUSIParams.isPreAuthTxn.not()) {
                        "1|"
                    } else {
                        ""
                    })
                }
                // additional params range ends
                val hashMap = HashMap<String, String>()
                // For non-pre-auth mandates the string ends "{...}|1|" when isFreeTrial is true
                // and "{...}|" otherwise.
                hashMap["hashString"] = subHashStringBuilder.toString()
                hashMap["hashName"] = hashName
                // postSalt is computed from the same params for every payment-source variant, so
                // it does not depend on the mandate fields.
                addPostSalt(hashMap)
                hashMap
            } ?: HashMap()

            "tpv_payment_source" -> {
                val udf1 = paymentParams.additionalParams?.get("udf1") as? String
                val udf2 = paymentParams.additionalParams?.get("udf2") as? String
                val udf3 = paymentParams.additionalParams?.get("udf3") as? String
                val udf4 = paymentParams.additionalParams?.get("udf4") as? String
                val udf5 = paymentParams.additionalParams?.get("udf5") as? String

                paymentParams.additionalParams?.let {
                    // With a null paymentOption, both values render as "null" inside this JSON
                    // text.
                    val addParams = "{\"beneficiaryAccountNumber\":\"${paymentOption?.accountNumber}\",\"ifscCode\":\"${paymentOption?.ifscCode}\"}"

                    // Same prefix as payment_source, with the beneficiary JSON and a trailing pipe
                    // added after the six pipes.
                    val hashStringForIntent = "${paymentParams.key}|${paymentParams.transactionId}|${paymentParams.amount}|${paymentParams.productInfo}|${paymentParams.firstName}|${paymentParams.email}|$udf1|$udf2|$udf3|$udf4|$udf5||||||$addParams|"
                    val hashMap = HashMap<String, String>()
                    hashMap["hashString"] = hashStringForIntent
                    hashMap["hashName"] = hashName
                    addPostSalt(hashMap)
                    hashMap
                } ?: HashMap()
            }

            "lookup_api_hash" -> paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                // The caller-supplied post data is used verbatim as the hash string, with no key
                // or command prefix and no postSalt.
                val lookupPostData = it["lookup_post_data"] as String

                val hashMap = HashMap<String, String>()
                hashMap["hashString"] = lookupPostData
                hashMap["hashName"] = hashName
                hashMap
            } ?: HashMap()

            else -> {
                // Unrecognised command names produce an empty map rather than an error.
                HashMap()
            }
        }
    }

    // Builds the "key|command|var1|" hash string; nothing is added when var1 is null
    private fun generateHashValue(hashName: String, var1: String?): HashMap<String, String> {
        val hashMap = HashMap<String, String>()

        // For example, key "K", command "verify_payment" and var1 "T1" give
        // "K|verify_payment|T1|". A null var1 leaves the map empty, which generateHash returns
        // unchanged.
        var hashStringValue: String? = null
        var1?.let {
            hashStringValue = paymentParams.key + "|" + hashName + "|" + var1 + "|"
        }

        hashStringValue?.let {
            hashMap["hashString"] = it
            hashMap["hashName"] = hashName
        }
        return hashMap
    }

    /**
     * Always sets postSalt, possibly to an empty string, so callers can read the key for every
     * payment-source hash.
     */
    private fun addPostSalt(hashMap: HashMap<String, String>) {
        // Each optional part is prefixed with a pipe, and null or blank values are dropped
        // entirely.
        val additionalCharges = paymentParams.additionalCharges?.takeIf { it.isNotBlank() }?.let { "|$it" } ?: ""
        val splitPaymentDetails = paymentParams.splitPaymentDetails?.takeIf { it.isNotBlank() }?.let { "|$it" } ?: ""
        val percentageAdditionalCharges = paymentParams.percentageAdditionalCharges?.takeIf { it.isNotBlank() }?.let { "|$it" }
        val saltStringBuilder = StringBuilder()
        // Order is additional charges, split details, then percentage charges. For example,
        // charges "10", blank split and percentage "2" give "|10|2".
        saltStringBuilder.append("$additionalCharges$splitPaymentDetails")
        saltStringBuilder.append(percentageAdditionalCharges ?: "")
        hashMap["postSalt"] = saltStringBuilder.toString()
    }

}
