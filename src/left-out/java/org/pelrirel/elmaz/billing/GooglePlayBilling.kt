/*
 * Wraps the Play Billing client for one-time in-app products as a process-wide singleton that init
 * creates and getInstance returns. The query, launch and consume calls all go through the client
 * that startConnection connects. Product details go back through a ProductsDetailsListener, and
 * consume outcomes go through a ConsumeResultListener on the main thread. Updates from the
 * purchase flow arrive at onPurchasesUpdated, which passes them on to every registered
 * PurchasesUpdatedListener. queryPurchases and queryPendingPurchases look up owned purchases and
 * consume each one; the latter also reports how many there are to PurchaseAppRestartDelegate.
 */
package org.pelrirel.elmaz.billing

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine
import org.pelrirel.elmaz.billing.listeners.BillingInitializationListener
import org.pelrirel.elmaz.billing.listeners.ConsumeResultListener
import org.pelrirel.elmaz.billing.listeners.ProductsDetailsListener
import org.pelrirel.elmaz.view.ElmazExtraMainView

class GooglePlayBilling private constructor(context: Context): PurchasesUpdatedListener {

    /**
     * Listeners are kept in registration order, and adding does not check for duplicates, so one
     * object can appear more than once.
     */
    private val onPurchasesUpdatedListenerList: MutableList<PurchasesUpdatedListener> = mutableListOf()


    /**
     * Registers this object as the client's purchase listener, so every purchase-flow update goes
     * through onPurchasesUpdated; enablePendingPurchases lets the library report purchases that
     * are not yet paid.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    fun startConnection(listener: BillingInitializationListener) {

        // Only a disconnected or closed client is connected again; in any other state the listener
        // is told at once.
        if (billingClient.connectionState == BillingClient.ConnectionState.DISCONNECTED || billingClient.connectionState == BillingClient.ConnectionState.CLOSED)
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // A non-OK setup result is dropped, so the listener is not called for it.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "onBillingSetupFinished: connection started")
                        listener.onConnectionEstablished()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Reconnects with the same listener, which is told again once the new setup
                    // returns OK.
                    startConnection(listener)
                }
            })
        else listener.onConnectionEstablished()
    }

    fun endConnection() {
        // After this the client is closed, and a later startConnection connects it again.
        billingClient.endConnection()
        Log.d(TAG, "endConnection: connection ended")
    }

    /**
     * Opens the purchase screen for one product; the outcome does not come back here but through
     * onPurchasesUpdated and then the registered listeners.
     */
    fun launchBillingFlow(productDetails: ProductDetails, activity: FragmentActivity) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    // Replaces the last registered ElmazExtraMainView listener, so only one of them stays registered
    fun setOnPurchasesUpdatedListener(onPurchasesUpdatedListener: PurchasesUpdatedListener){
        // Compares exact runtime classes, so a subclass instance of ElmazExtraMainView is not
        // replaced, and listeners of other types keep accumulating.
        val objectToRemove = onPurchasesUpdatedListenerList.filter { it.javaClass == ElmazExtraMainView::class.java }.lastOrNull()
        objectToRemove?.let {
            onPurchasesUpdatedListenerList.remove(it)
        }
        onPurchasesUpdatedListenerList += onPurchasesUpdatedListener
    }

    fun removeOnPurchasesUpdatedListener(onPurchasesUpdatedListener: PurchasesUpdatedListener){
        // Removes only the first matching entry if the same listener was added twice.
        onPurchasesUpdatedListenerList -= onPurchasesUpdatedListener
        Log.d(TAG, "removeOnPurchasesUpdatedListener:  listener removed")
    }

    private fun notifyListeners(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        onPurchasesUpdatedListenerList.forEach {
            it.onPurchasesUpdated(billingResult, purchaseList)
        }
    }

    /**
     * Every id is queried as an INAPP product, and the library's result and details list are
     * handed to the listener unchanged.
     */
    fun queryProducts(productIds: ArrayList<String>, productDetailsListener: ProductsDetailsListener) {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        productIds.forEach {
            val product = QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.INAPP).build()
            productList.add(product)
        }
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(productList).build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            productDetailsListener.onProductsArrived(billingResult, productDetailsList)
        }
    }
    fun handlePurchase(purchase: Purchase, consumeResultListener: ConsumeResultListener) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        // Each call creates a new scope that is not tied to any lifecycle; the consume runs on IO,
        // and the listener is called on Main with the purchase's first product id.
        CoroutineScope(IO).launch {
            val consumeResult = billingClient.consumePurchase(consumeParams)
            withContext(Main){
                consumeResultListener.receiveConsumeResult(consumeResult, purchase.products[0])
            }
        }
    }

    fun queryPurchases(consumeResultListener: ConsumeResultListener) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
        // Non-OK results are ignored; each PURCHASED entry is consumed on its own, so the listener
        // is called once per purchase, for example twice for two owned items.
        val purchasesResponseListener = PurchasesResponseListener { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchasesList.forEach {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(it, consumeResultListener)
                    }
                }
            }
        }
        billingClient.queryPurchasesAsync(queryPurchasesParams.build(), purchasesResponseListener)
    }

    fun queryPendingPurchases(consumeResultListener: ConsumeResultListener) {
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)

            billingClient.queryPurchasesAsync(queryPurchasesParams.build())
            { billingResult, purchasesList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // Keeps PURCHASED entries only; if there are none, the delegate is not told
                    // and nothing is consumed.
                    val pendingPurchases = purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    if (pendingPurchases.isNotEmpty()) {
                        // The delegate gets the count before any consume starts, for example 2 for
                        // two owned purchases.
                        PurchaseAppRestartDelegate.beginPendingProcessing(pendingPurchases.size)
                        handlePendingPurchases(pendingPurchases, consumeResultListener)
                    }
                }
                else Log.d(TAG, "queryPendingPurchases: ")
            }
    }

    private fun handlePendingPurchases(pendingPurchases: List<Purchase>, consumeResultListener: ConsumeResultListener) {
        // Counts outstanding consumes; each one decrements on Main after its result arrives, so
        // with three purchases the values go 2, 1, 0 and only the last one logs.
        val index = AtomicInteger(pendingPurchases.size)
        for (purchase in pendingPurchases) {
            CoroutineScope(IO).launch {
                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                // Turns consumeAsync's callback into a suspending call and keeps only the
                // BillingResult; the token is paired back in ConsumeResult below so listeners get
                // the same type as from handlePurchase.
                val consumeResult = suspendCoroutine { continuation ->
                    billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                        continuation.resume(billingResult)
                    }
                }
                withContext(Main) {
                    // A purchase with no product id skips the listener but still counts down
                    // below.
                    purchase.products.firstOrNull()?.let {
                        consumeResultListener.receiveConsumeResult(ConsumeResult(consumeResult, purchase.purchaseToken), it)
                        Log.d(TAG, "handlePendingPurchases: handled purchase $purchase")
                    }
                    if (index.decrementAndGet() == 0) {
                        Log.d(TAG, "handlePendingPurchases: all purchases handled")
                    }
                }
            }
        }
    }

    /**
     * The client calls this for each purchase-flow update, and the list may be null.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: MutableList<Purchase>?) {
        notifyListeners(billingResult, purchaseList)
    }

    companion object {
        private const val TAG = "TAG"

        private var instance: GooglePlayBilling? = null

        /**
         * The first context wins; later calls return the existing instance.
         */
        @Synchronized
        fun init(context: Context): GooglePlayBilling {
            if (instance == null) {
                instance = GooglePlayBilling(context)
            }
            return instance!!
        }
        /**
         * Requires init to have run first, otherwise the !! throws NullPointerException.
         */
        fun getInstance(): GooglePlayBilling {
            return instance!!
        }
    }

}
