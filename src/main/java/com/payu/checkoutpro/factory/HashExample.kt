/*
 * Builds one sample payment with standing-instruction details, extra keyed values and a
 * bank-account option, passes them to HashGenerator, and prints the returned map for each hash
 * name given on the command line.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption

/** Example: prints, for each hash name given as an argument, what generateHash returns for sample values. */
fun main(args: Array<String>) {
    val params = PayUPaymentParams().apply {
        key = "merchantKey"; transactionId = "txn1001"; amount = "100.00"; productInfo = "Shoes"
        firstName = "Asha"; email = "asha@example.com"; userCredential = "merchantKey:asha"; additionalCharges = "CC:5"
        payUSIParams = PayUSIParams().apply {
            paymentStartDate = "2027-01-01"; paymentEndDate = "2028-01-01"; billingAmount = "100.00"
            billingCurrency = "INR"; billingCycle = "MONTHLY"; billingInterval = 1
        }
        additionalParams = hashMapOf(
            "udf1" to "order-7", "get_checkout_details_var1" to "{\"useCase\":{}}", "offerKeys" to "OFFER1@1",
            "check_balance_var1" to "{\"cardNumber\":\"5123456789012346\"}", "validateVPA" to "asha@upi",
            "card_bin" to "512345", "get_eligible_payment_options" to "{\"amount\":\"100.00\"}", "var1" to "1",
            "lookup_post_data" to "{\"merchantAccessKey\":\"key1\",\"amount\":\"100.00\"}"
        )
    }
    // Only the TPV payment hash reads this account number and IFSC code.
    val option = PaymentOption().apply { accountNumber = "1234567890"; ifscCode = "BANK0000123" }
    val generator = HashGenerator(params, option)
    // With no arguments the loop runs zero times, so nothing is printed.
    for (hashName in args) println("$hashName: ${generator.generateHash(hashName)}")
}
