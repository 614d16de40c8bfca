/*
 * Callback that PurchaseAppRestartDelegate fires when pending purchases finish or time out.
 */
package org.pelrirel.elmaz.billing

interface PendingPurchasesProcessedListener {
    fun onAllPurchasesProcessed()
}
