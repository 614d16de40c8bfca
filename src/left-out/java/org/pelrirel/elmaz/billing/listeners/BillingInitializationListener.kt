/*
 * Callback with one method, signalling that a billing connection was established.
 */
package org.pelrirel.elmaz.billing.listeners

interface BillingInitializationListener {
    fun onConnectionEstablished()
}
