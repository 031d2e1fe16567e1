package com.quasadex.bookshelf.services;

import app.extensions.BillingExtensionsKt;

import R2.c_2;
import R2.d_2;
import R2.i_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Wraps a billing client with a single in-flight operation: each public call lazily connects when
 * NOT_INITIALIZED, works when INITIALIZED, and throws while INITIALIZING or PROCESSING. Results go
 * back through the handler, so on the thread that built the service.
 */
public class BillingService {

    private enum State {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        PROCESSING
    }

    public BillingService(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.state = State.NOT_INITIALIZED;
    }

    /**
     * One-off connection used only to read a token; every failure path delivers an empty string
     * instead of an error.
     */
    public static y8.q_2 fetchSubscriptionToken(final Context context) {
        return y8.q_2.b(callback -> {
            try {
                final a_2 billingClient = a_2.e(context)
                    .d(new NoOpPurchasesListener())
                    .b()
                    .a();
                billingClient.h(new PurchaseTokenCallback(billingClient, callback));
            } catch (Exception ex) {
                callback.onSuccess("");
            }
        });
    }

    public void launchPurchase(Activity activity, g_2 productDetails, final ResultCallback<Void> callback) {
        launchPurchaseFlow(activity, productDetails, null, callback);
    }

    public void launchPurchaseFlow(final Activity activity, final g_2 productDetails, final String productToken, final ResultCallback<Void> callback) {
        switch (state) {
            case NOT_INITIALIZED:
                initializeClient(new ResultCallback<Void>() {
                    @Override
                    public void onFailure(Throwable err) {
                        callback.onFailure(err);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        startPurchaseFlow(activity, productDetails, productToken, callback);
                    }
                });
                break;

            case INITIALIZED:
                startPurchaseFlow(activity, productDetails, productToken, callback);
                break;

            default:
                throwIllegalState();
        }
    }

    public void queryProducts(final List products, final ResultCallback<List<g_2>> callback) {
        switch (state) {
            case NOT_INITIALIZED:
                initializeClient(new ResultCallback<Void>() {
                    @Override
                    public void onFailure(Throwable err) {
                        callback.onFailure(err);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        startProductQuery(products, callback);
                    }
                });
                break;

            case INITIALIZED:
                startProductQuery(products, callback);
                break;

            default:
                throwIllegalState();
        }
    }

    public void querySubscriptions(final ResultCallback<List<Purchase>> callback) {
        switch (state) {
            case NOT_INITIALIZED:
                initializeClient(new ResultCallback<Void>() {
                    @Override
                    public void onFailure(Throwable err) {
                        callback.onFailure(err);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        startSubscriptionQuery(callback);
                    }
                });
                break;

            case INITIALIZED:
                startSubscriptionQuery(callback);
                break;

            default:
                throwIllegalState();
        }
    }

    public void acknowledgePurchase(final Purchase purchase, final ResultCallback<Void> callback) {
        switch (state) {
            case NOT_INITIALIZED:
                initializeClient(new ResultCallback<Void>() {
                    @Override
                    public void onFailure(Throwable err) {
                        callback.onFailure(err);
                    }

                    @Override
                    public void onSuccess(Void result) {
                        acknowledgePurchaseFlow(purchase, callback);
                    }
                });
                break;

            case INITIALIZED:
                acknowledgePurchaseFlow(purchase, callback);
                break;

            default:
                throwIllegalState();
                break;
        }
    }

    /**
     * Any failure drops the client entirely, so the next call reconnects from scratch. Posted
     * callbacks still pending are discarded.
     */
    public void disconnect() {
        state = State.NOT_INITIALIZED;
        pendingCallback = null;
        if (billingClient != null) {
            billingClient.b();
            billingClient = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private final Context context;
    private final Handler handler;

    private a_2 billingClient;

    private BillingService.State state;
    private ResultCallback pendingCallback;

    /**
     * Puts the service into PROCESSING until onAcknowledged runs; overlapping calls throw
     * meanwhile.
     */
    private void acknowledgePurchaseFlow(final Purchase purchase, final ResultCallback<Void> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        R2.a_2 params = R2.a_2.b()
            .b(purchase.d())
            .a();

        billingClient.a(params, billingResult -> onAcknowledged(callback, billingResult));
    }

    private void initializeClient(final ResultCallback<Void> callback) {
        state = State.INITIALIZING;
        pendingCallback = callback;

        billingClient = a_2.e(context)
            .d(new NoOpPurchasesListener())
            .b()
            .a();

        billingClient.h(new c_2() {
            @Override
            public void a(e_2 result) {
                // A result that arrives after a disconnect or a state change is stale; tear down
                // instead of acting on it.
                if (state != State.INITIALIZING) {
                    disconnect();
                    return;
                }

                if (result.b() == 0) {
                    state = State.INITIALIZED;
                    pendingCallback = null;
                    handler.post(() -> callback.onSuccess(null));

                    // After a successful connect a token is requested but the result is not passed
                    // on.
                    R2.e_2 configParams = R2.e_2.a().a();
                    billingClient.c(configParams, new d_2() {
                        @Override
                        public void a(e_2 result, com.android.billingclient.api.c_2 purchaseToken) {
                            if (result.b() == 0 && purchaseToken != null) {
                                String token = purchaseToken.a();
                            }
                        }
                    });
                } else {
                    disconnect();
                    handler.post(() -> reportInitError(callback, result));
                }
            }

            @Override
            public void b() {
                if (state != State.NOT_INITIALIZED) {
                    ResultCallback<Void> pending = pendingCallback;
                    disconnect();

                    if (pending != null) {
                        String errMessage = "Billing service disconnected unexpectedly";
                        handler.post(() -> pending.onFailure(new Throwable(errMessage)));
                    }
                }
            }

            private void reportInitError(ResultCallback<Void> callback, e_2 result) {
                String errMessage = "Unable to initialize billing client: " + 
                    describeResponseCode(result.b());
                callback.onFailure(new Throwable(errMessage));
            }
        });
    }

    private void startPurchaseFlow(Activity activity, g_2 productDetails, String productToken, ResultCallback<Void> callback) {
        final ImmutableList<com.android.billingclient.api.d_2.b_2> productDetailsParamsList =
            ImmutableList.of(
                com.android.billingclient.api.d_2.b_2.a()
                .c(productDetails)
                .b(BillingExtensionsKt.getOfferToken(productDetails))
                .a()
        );

        com.android.billingclient.api.d_2.a_2 params =
            com.android.billingclient.api.d_2.a();
        params.b(productDetailsParamsList);

        // With a non-empty token the purchase is sent as a replacement of an existing subscription
        // using mode 6.
        if (productToken != null && !productToken.isEmpty()) {
            com.android.billingclient.api.d_2.c_2 subParams =
                com.android.billingclient.api.d_2.c_2.a()
                .b(productToken)
                .d(6)
                .a();

            params.c(subParams);
        }

        e_2 result = billingClient.d(activity, params.a());

        // Success here only means the purchase UI launched, not that the purchase finished; the
        // state stays INITIALIZED.
        if (result.b() == 0) {
            handler.post(() -> callback.onSuccess(null));
        } else {
            disconnect();
            handler.post(() -> reportPurchaseError(callback, result));
        }
    }

    private void startProductQuery(List products, final ResultCallback<List<g_2>> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        com.android.billingclient.api.h_2.a_2 params =
            com.android.billingclient.api.h_2.a();
        params.b(products);

        billingClient.f(params.a(), (result, productDetailsList) -> onProductsFetched(callback, result, productDetailsList));
    }

    private void startSubscriptionQuery(final ResultCallback<List<Purchase>> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        // Queries only subscription purchases.
        i_2 params = i_2.a()
            .b("subs")
            .a();

        billingClient.g(params, (result, purchases) -> onPurchasesFetched(callback, result, purchases));
    }

    private void reportAcknowledgeError(ResultCallback callback, e_2 result) {
        String errMessage = "Unable to acknowledge purchase: " + 
            describeResponseCode(result.b());
        callback.onFailure(new Throwable(errMessage));
    }

    /**
     * Same guard-then-result pattern as product and purchase queries: a stale callback
     * disconnects, success returns to INITIALIZED, an error disconnects and reports.
     */
    private void onAcknowledged(ResultCallback<Void> callback, e_2 result) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.b() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(null));
        } else {
            disconnect();
            handler.post(() -> reportAcknowledgeError(callback, result));
        }
    }

    private void reportPurchaseError(ResultCallback callback, e_2 result) {
        String errMessage = "Unable to launch purchase flow: " + describeResponseCode(result.b());
        callback.onFailure(new Throwable(errMessage));
    }

    private void reportProductError(ResultCallback callback, e_2 result) {
        String errMessage = "Unable to fetch Product information: " + describeResponseCode(result.b());
        callback.onFailure(new Throwable(errMessage));
    }

    private void onProductsFetched(ResultCallback<List<g_2>> callback, e_2 result, List<g_2> productDetailsList) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.b() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(productDetailsList));
        } else {
            disconnect();
            handler.post(() -> reportProductError(callback, result));
        }
    }

    private void reportPurchaseQueryError(ResultCallback callback, e_2 result) {
        String errMessage = "Unable to fetch purchase information: " + 
            describeResponseCode(result.b());
        callback.onFailure(new Throwable(errMessage));
    }

    private void onPurchasesFetched(ResultCallback<List<Purchase>> callback, e_2 result, List<Purchase> purchases) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.b() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(purchases));
        } else {
            disconnect();
            handler.post(() -> reportPurchaseQueryError(callback, result));
        }
    }

    /**
     * Maps a billing response code to a readable name for error messages; unknown codes keep their
     * number.
     */
    private String describeResponseCode(int responseCode) {
        switch (responseCode) {
            case 3: return "BILLING_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case -2: return "FEATURE_NOT_SUPPORTED";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case 4: return "ITEM_UNAVAILABLE";
            case 12: return "NETWORK_ERROR";
            case 0: return "OK";
            case -1: return "SERVICE_DISCONNECTED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 1: return "USER_CANCELED";
            default: return "unsupported response code " + responseCode;
        }
    }

    private void throwIllegalState() {
        throw new IllegalStateException("current state: " + state);
    }

    private static class NoOpPurchasesListener implements R2.h_2 {
        @Override
        public void a(e_2 result, List purchases) {
            // Nothing.
        }
    }
}
