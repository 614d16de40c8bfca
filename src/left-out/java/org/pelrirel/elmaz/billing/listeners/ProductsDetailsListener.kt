/*
 * Receives a billing result together with the list of product details a query returned.
 */
package org.pelrirel.elmaz.billing.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

interface ProductsDetailsListener {
    fun onProductsArrived(billingResult: BillingResult, productDetails: MutableList<ProductDetails>)
}
