/*
 * Receives the result of consuming a purchase along with its product id.
 */
package org.pelrirel.elmaz.billing.listeners

import com.android.billingclient.api.ConsumeResult

interface ConsumeResultListener {
    fun receiveConsumeResult(consumeResult: ConsumeResult, productId: String)
}
