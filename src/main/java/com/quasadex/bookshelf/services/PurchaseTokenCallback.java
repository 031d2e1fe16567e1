package com.quasadex.bookshelf.services;

import R2.c_2;
import R2.d_2;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;

import y8.r_2;

/**
 * Connection listener for the one-shot token fetch; it always closes the client and always
 * completes the callback, using "" when there is no token.
 */
class PurchaseTokenCallback implements c_2
{
    final a_2 billingClient;
    final r_2 callback;

    PurchaseTokenCallback(a_2 billingClient, r_2 callback) {
        this.billingClient = billingClient;
        this.callback = callback;
    }

    @Override public void a(e_2 billingResult)
    {
        if (billingResult.b() == 0)
        {
            R2.e_2 configParams = R2.e_2.a().a();
            billingClient.c(configParams, new d_2()
            {
                @Override public void a(e_2 result, com.android.billingclient.api.c_2 purchaseToken)
                {
                    // Close before completing the callback so the connection never outlives the
                    // request.
                    billingClient.b();
                    if (result.b() == 0 && purchaseToken != null)
                    {
                        String token = purchaseToken.a();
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
            billingClient.b();

            callback.onSuccess("");
        }
    }

    @Override public void b()
    {
        billingClient.b();

        callback.onSuccess("");
    }
}
