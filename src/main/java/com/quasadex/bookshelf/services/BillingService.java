/*
 * Wraps a Play Billing client behind a callback API for launching purchases, querying product
 * details, listing subscription purchases and acknowledging purchases. Each public call connects
 * lazily: in NOT_INITIALIZED it connects and runs the operation after setup succeeds, in
 * INITIALIZED it runs at once, and otherwise it throws, so only one operation can be in flight.
 * Async operations move to PROCESSING, and their result handlers check that state before returning
 * to INITIALIZED. A failure or stale result calls disconnect, which resets to NOT_INITIALIZED so
 * the next call reconnects. Results reach callers through a Handler post; a static method
 * separately reads the billing country code with a throwaway client.
 */
package com.quasadex.bookshelf.services;

import app.extensions.BillingExtensionsKt;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BillingService {

    private enum State {
        NOT_INITIALIZED,
        INITIALIZING,
        INITIALIZED,
        PROCESSING
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, and every result callback
     * is posted there.
     */
    public BillingService(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.state = State.NOT_INITIALIZED;
    }

    /**
     * Reports only through onSuccess: the country code from the billing config, or an empty string
     * if building or connecting the client throws or PurchaseTokenCallback hits a failure. Each
     * subscription builds its own client, which PurchaseTokenCallback ends.
     */
    public static io.reactivex.Single fetchSubscriptionToken(final Context context) {
        return io.reactivex.Single.create(callback -> {
            try {
                final BillingClient billingClient = BillingClient.newBuilder(context)
                    .setListener(new NoOpPurchasesListener())
                    .enablePendingPurchases()
                    .build();
                billingClient.startConnection(new PurchaseTokenCallback(billingClient, callback));
            } catch (Exception ex) {
                callback.onSuccess("");
            }
        });
    }

    /**
     * A plain purchase, with no existing subscription token to replace.
     */
    public void launchPurchase(Activity activity, ProductDetails productDetails, final ResultCallback<Void> callback) {
        launchPurchaseFlow(activity, productDetails, null, callback);
    }

    /**
     * A non-empty productToken makes the purchase replace that existing subscription. Unlike the
     * query methods, this path never enters PROCESSING, because launchBillingFlow returns its
     * result synchronously.
     */
    public void launchPurchaseFlow(final Activity activity, final ProductDetails productDetails, final String productToken, final ResultCallback<Void> callback) {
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

            // INITIALIZING or PROCESSING means another operation is pending, so the call throws
            // instead of queueing.
            default:
                throwIllegalState();
        }
    }

    /**
     * products is handed unchanged to QueryProductDetailsParams.setProductList.
     */
    public void queryProducts(final List products, final ResultCallback<List<ProductDetails>> callback) {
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
     * Can run repeatedly, since the client is ended only if present. It also drops every queued
     * handler message, so results posted earlier but not yet run are discarded. Late billing
     * responses then fail the state checks in the result handlers.
     */
    public void disconnect() {
        state = State.NOT_INITIALIZED;
        pendingCallback = null;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private final Context context;
    private final Handler handler;

    /**
     * Null until initializeClient runs, and null again after disconnect.
     */
    private BillingClient billingClient;

    private BillingService.State state;
    /**
     * Callback of the operation in flight, read by onBillingServiceDisconnected to report a
     * dropped connection. It is cleared on success and in disconnect.
     */
    private ResultCallback pendingCallback;

    /**
     * Marks PROCESSING so other calls throw until onAcknowledged runs.
     */
    private void acknowledgePurchaseFlow(final Purchase purchase, final ResultCallback<Void> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();

        billingClient.acknowledgePurchase(params, billingResult -> onAcknowledged(callback, billingResult));
    }

    /**
     * Creates and connects a new client each time it is called from NOT_INITIALIZED.
     */
    private void initializeClient(final ResultCallback<Void> callback) {
        state = State.INITIALIZING;
        pendingCallback = callback;

        billingClient = BillingClient.newBuilder(context)
            .setListener(new NoOpPurchasesListener())
            .enablePendingPurchases()
            .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A setup result that is no longer awaited, for example after disconnect, is not
                // delivered; the connection is torn down instead.
                if (state != State.INITIALIZING) {
                    disconnect();
                    return;
                }

                // Response code 0 is OK, per describeResponseCode.
                if (result.getResponseCode() == 0) {
                    state = State.INITIALIZED;
                    pendingCallback = null;
                    // Posted rather than called directly, so the operation chained in the callback
                    // starts after this setup callback returns.
                    handler.post(() -> callback.onSuccess(null));

                    GetBillingConfigParams configParams = GetBillingConfigParams.newBuilder().build();
                    billingClient.getBillingConfigAsync(configParams, new BillingConfigResponseListener() {
                        @Override
                        public void onBillingConfigResponse(BillingResult result, BillingConfig purchaseToken) {
                            if (result.getResponseCode() == 0 && purchaseToken != null) {
                                String token = purchaseToken.getCountryCode();
                            }
                        }
                    });
                } else {
                    // disconnect must run before the post, because it clears the handler queue and
                    // would otherwise drop this error report.
                    disconnect();
                    handler.post(() -> reportInitError(callback, result));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reports the loss only while a connection or operation is active. pendingCallback
                // is captured first because disconnect clears it.
                if (state != State.NOT_INITIALIZED) {
                    ResultCallback<Void> pending = pendingCallback;
                    disconnect();

                    if (pending != null) {
                        String errMessage = "Billing service disconnected unexpectedly";
                        handler.post(() -> pending.onFailure(new Throwable(errMessage)));
                    }
                }
            }

            private void reportInitError(ResultCallback<Void> callback, BillingResult result) {
                String errMessage = "Unable to initialize billing client: " + 
                    describeResponseCode(result.getResponseCode());
                callback.onFailure(new Throwable(errMessage));
            }
        });
    }

    /**
     * Builds a single product entry, using the offer token from BillingExtensionsKt.getOfferToken.
     * On OK, the callback succeeds as soon as the flow is launched. The purchase's own outcome
     * goes to the client's PurchasesUpdatedListener, which here is NoOpPurchasesListener.
     */
    private void startPurchaseFlow(Activity activity, ProductDetails productDetails, String productToken, ResultCallback<Void> callback) {
        final ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
            ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(BillingExtensionsKt.getOfferToken(productDetails))
                .build()
        );

        BillingFlowParams.Builder params =
            BillingFlowParams.newBuilder();
        params.setProductDetailsParamsList(productDetailsParamsList);

        // A null or empty token means a new purchase rather than a subscription update.
        if (productToken != null && !productToken.isEmpty()) {
            BillingFlowParams.SubscriptionUpdateParams subParams =
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(productToken)
                .setSubscriptionReplacementMode(6)
                .build();

            params.setSubscriptionUpdateParams(subParams);
        }

        BillingResult result = billingClient.launchBillingFlow(activity, params.build());

        if (result.getResponseCode() == 0) {
            handler.post(() -> callback.onSuccess(null));
        } else {
            // Same ordering as the setup failure: disconnect clears the queue first, then the
            // error is posted.
            disconnect();
            handler.post(() -> reportPurchaseError(callback, result));
        }
    }

    /**
     * Marks PROCESSING so other calls throw until onProductsFetched runs.
     */
    private void startProductQuery(List products, final ResultCallback<List<ProductDetails>> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        QueryProductDetailsParams.Builder params =
            QueryProductDetailsParams.newBuilder();
        params.setProductList(products);

        billingClient.queryProductDetailsAsync(params.build(), (result, productDetailsList) -> onProductsFetched(callback, result, productDetailsList));
    }

    /**
     * Marks PROCESSING so other calls throw until onPurchasesFetched runs; "subs" selects
     * subscription purchases.
     */
    private void startSubscriptionQuery(final ResultCallback<List<Purchase>> callback) {
        state = State.PROCESSING;
        pendingCallback = callback;

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build();

        billingClient.queryPurchasesAsync(params, (result, purchases) -> onPurchasesFetched(callback, result, purchases));
    }

    private void reportAcknowledgeError(ResultCallback callback, BillingResult result) {
        String errMessage = "Unable to acknowledge purchase: " + 
            describeResponseCode(result.getResponseCode());
        callback.onFailure(new Throwable(errMessage));
    }

    /**
     * A result that arrives when the state is no longer PROCESSING is dropped, and the client is
     * torn down. OK returns to INITIALIZED, ready for the next call without reconnecting. Any
     * other code disconnects, so the next call reconnects, and then posts the error.
     */
    private void onAcknowledged(ResultCallback<Void> callback, BillingResult result) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.getResponseCode() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(null));
        } else {
            disconnect();
            handler.post(() -> reportAcknowledgeError(callback, result));
        }
    }

    private void reportPurchaseError(ResultCallback callback, BillingResult result) {
        String errMessage = "Unable to launch purchase flow: " + describeResponseCode(result.getResponseCode());
        callback.onFailure(new Throwable(errMessage));
    }

    private void reportProductError(ResultCallback callback, BillingResult result) {
        String errMessage = "Unable to fetch Product information: " + describeResponseCode(result.getResponseCode());
        callback.onFailure(new Throwable(errMessage));
    }

    /**
     * Follows the same state check and success or failure handling as onAcknowledged, passing the
     * product details list on success.
     */
    private void onProductsFetched(ResultCallback<List<ProductDetails>> callback, BillingResult result, List<ProductDetails> productDetailsList) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.getResponseCode() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(productDetailsList));
        } else {
            disconnect();
            handler.post(() -> reportProductError(callback, result));
        }
    }

    private void reportPurchaseQueryError(ResultCallback callback, BillingResult result) {
        String errMessage = "Unable to fetch purchase information: " + 
            describeResponseCode(result.getResponseCode());
        callback.onFailure(new Throwable(errMessage));
    }

    /**
     * Follows the same state check and success or failure handling as onAcknowledged, passing the
     * purchase list on success.
     */
    private void onPurchasesFetched(ResultCallback<List<Purchase>> callback, BillingResult result, List<Purchase> purchases) {
        if (state != State.PROCESSING) {
            disconnect();
            return;
        }

        if (result.getResponseCode() == 0) {
            state = State.INITIALIZED;
            pendingCallback = null;
            handler.post(() -> callback.onSuccess(purchases));
        } else {
            disconnect();
            handler.post(() -> reportPurchaseQueryError(callback, result));
        }
    }

    /**
     * Turns billing response codes into readable names for error messages. An unlisted code keeps
     * its number, so 99 gives "unsupported response code 99".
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

    /**
     * Ignores every purchase update the client reports.
     */
    private static class NoOpPurchasesListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult result, List purchases) {
            // Nothing.
        }
    }
}
