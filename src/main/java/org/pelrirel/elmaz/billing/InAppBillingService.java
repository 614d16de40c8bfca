/*
 * Declares the billing operations: fetching product details delivered through SkuDetailsCallback,
 * starting a purchase by product id, and consuming a purchase by its token.
 */
package org.pelrirel.elmaz.billing;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.elmaz.model.billing.SkuDetails;

public interface InAppBillingService {

	void getSkuDetails(ArrayList<String> skuList, SkuDetailsCallback callback);

	void getBuyIntent(String sku);

	void consumePurchase(String purchaseToken);

	public interface SkuDetailsCallback {

		void onResult(List<SkuDetails> skuDetailsList);
	}
}
