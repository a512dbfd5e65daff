/*
 * Holds one payment's mutable, nullable fields, all null until set, along with a free-form map of
 * extra keyed values and optional standing-instruction details.
 */
package com.payu.base.models

/** The payment parameters that HashGenerator reads. */
class PayUPaymentParams {
    var key: String? = null
    var transactionId: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var userCredential: String? = null
    var additionalCharges: String? = null
    var splitPaymentDetails: String? = null
    var percentageAdditionalCharges: String? = null
    var additionalParams: HashMap<String, Any?>? = null
    var payUSIParams: PayUSIParams? = null
}
