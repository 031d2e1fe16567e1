/*
 * Connection listener for the one-off client opened by BillingService.fetchSubscriptionToken. Once
 * setup succeeds, it requests the billing config and emits its country code. A setup error, a
 * config error or null config, and a service disconnect all end the connection and emit an empty
 * string instead, so the Single only ever succeeds.
 */
package com.quasadex.bookshelf.services;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;

import io.reactivex.SingleEmitter;

class PurchaseTokenCallback implements BillingClientStateListener
{
    final BillingClient billingClient;
    final SingleEmitter callback;

    PurchaseTokenCallback(BillingClient billingClient, SingleEmitter callback) {
        this.billingClient = billingClient;
        this.callback = callback;
    }

    @Override public void onBillingSetupFinished(BillingResult billingResult)
    {
        if (billingResult.getResponseCode() == 0)
        {
            GetBillingConfigParams configParams = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(configParams, new BillingConfigResponseListener()
            {
                @Override public void onBillingConfigResponse(BillingResult result, BillingConfig purchaseToken)
                {
                    // The connection is ended before emitting, whatever the outcome, since this
                    // client serves just this one request.
                    billingClient.endConnection();
                    if (result.getResponseCode() == 0 && purchaseToken != null)
                    {
                        String token = purchaseToken.getCountryCode();
                        callback.onSuccess(token);
                    }
                    else
                    {
                        callback.onSuccess("");
                    }
                }
            });
        }
        else
        {
            billingClient.endConnection();

            callback.onSuccess("");
        }
    }

    /**
     * Can also fire after a value was emitted; a Single emitter delivers only its first result, so
     * a later empty string is dropped.
     */
    @Override public void onBillingServiceDisconnected()
    {
        billingClient.endConnection();

        callback.onSuccess("");
    }
}
