package com.payu.base.models

/** The chosen payment option; a TPV payment reads its bank account from it. */
class PaymentOption {
    /**
     * The TPV hash sends this as beneficiaryAccountNumber, followed by ifscCode.
     */
    var accountNumber: String? = null
    var ifscCode: String? = null
}
