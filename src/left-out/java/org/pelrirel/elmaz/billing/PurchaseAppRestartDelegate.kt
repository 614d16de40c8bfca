package org.pelrirel.elmaz.billing

import android.widget.Toast
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.pelrirel.elmaz.ElmazApp

/**
 * This delegate is responsible for keeping track of the processing of the supplied
 * pending purchases with the backend.
 */
object PurchaseAppRestartDelegate {
    // Keep track of the number of pending purchases processed on the server so we can notify the listener when it's done.
    private val pendingPurchasesCount = AtomicInteger(0)
    private val pendingPurchasesInProgress = AtomicBoolean(false)
    var pendingPurchasesProcessedListener: PendingPurchasesProcessedListener? = null
    private var timeoutJob: Job? = null
    // set when a purchase is processed outside of pending processing; checked against purchaseViewName
    private var delayedRestart = false
    var purchaseViewName = ""

    // Starts tracking the given number of pending purchases.
    fun beginPendingProcessing(pendingSize: Int) {
        // Set the flag before the count so a backend response arriving now is counted against this
        // batch.
        pendingPurchasesInProgress.set(true)
        pendingPurchasesCount.set(pendingSize)
        startTimeout()
    }

    // Call this when backend returns a response.
    fun transactionProcessedByBackend() {
        if (pendingPurchasesInProgress.get()) {
            // Only the response that takes the count to exactly 0 notifies; a starting size of 0
            // goes negative and is left to the timeout.
            if (pendingPurchasesCount.decrementAndGet() == 0) {
                pendingPurchasesInProgress.set(false)
                // Stops the timeout so the listener is not notified twice for one batch.
                timeoutJob?.cancel()
                Toast.makeText(ElmazApp.applicationContext, "Purchase Successful!", Toast.LENGTH_SHORT).show()
                // can now update UI
                pendingPurchasesProcessedListener?.onAllPurchasesProcessed()
            }
        } else {
            // A response outside pending processing counts as a fresh purchase; isVipRestart
            // decides whether the listener hears of it.
            delayedRestart = true
            Toast.makeText(ElmazApp.applicationContext, "Purchase Successful!", Toast.LENGTH_SHORT).show()
            if (isVipRestart())
                pendingPurchasesProcessedListener?.onAllPurchasesProcessed()
        }
    }

    // Notifies the listener on the main thread if the backend has not answered within 45 seconds.
    private fun startTimeout() {
        // Replaces any earlier timer, so only the latest batch's 45 seconds count.
        timeoutJob?.cancel()
        // Each call builds a new scope; the job is kept only so it can be cancelled.
        timeoutJob = CoroutineScope(Dispatchers.IO).launch {
            delay(45_000L)
            withContext(Dispatchers.Main) {
                // Fires even if some purchases are still unconfirmed, so listeners cannot assume
                // every purchase succeeded.
                pendingPurchasesProcessedListener?.onAllPurchasesProcessed()
            }
        }
    }

    /**
     * Consumes the delayed-restart state: both the flag and the view name are cleared whichever
     * branch runs, so each check answers once.
     */
    private fun isVipRestart(): Boolean {
        var shouldSetVip = false
        if (delayedRestart) {
            // Only a purchase made from "ElmazExtraView" notifies the listener outside pending
            // processing.
            if (purchaseViewName == "ElmazExtraView") {
                shouldSetVip = true
                delayedRestart = false
                purchaseViewName = ""
            } else {
                delayedRestart = false
                purchaseViewName = ""
            }
        }
        return shouldSetVip
    }
}
