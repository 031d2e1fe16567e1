/*
 * Checks store subscription purchases through a listener-supplied verification call, one run at a
 * time. verifyWithUser stores the listener, queries subscriptions from BillingService, keeps
 * purchases matching the requested product ids that are not the user's current product, and walks
 * that list through verifyNext. A pending purchase ends the run; a purchased one goes to
 * verifyPurchase, and each result passes through handleVerification, which finishes on an active
 * subscription or moves on. The listener field marks a run in progress: end paths and cancel clear
 * it, so later callbacks see null and stop.
 */
package com.quasadex.bookshelf.utils;

import com.android.billingclient.api.Purchase;
import com.quasadex.bookshelf.services.BillingService;
import com.quasadex.bookshelf.services.ResultCallback;
import com.quasadex.shared.user.Subscription;
import com.quasadex.shared.user.SubscriptionActionsKt;

import app.common.Optional;
import app.extensions.BillingExtensionsKt;

import io.reactivex.disposables.Disposable;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class PurchaseVerifier {

    public interface VerificationListener {

        Flowable verifyPurchase(String productId, String purchaseToken, String orderId);

        void onVerified(Subscription user);

        void onNoPurchases();

        void onPurchasePending();

        void onError(Throwable error);

    }


    private VerificationListener listener;

    /**
     * Subscription of the current verifyPurchase call, kept so a new call, cancel or an end
     * notification can dispose it.
     */
    private Disposable disposable;

    private final BillingService billingService;


    public PurchaseVerifier(BillingService billingService) {
        this.billingService   = billingService;
    }


    private void acknowledgePurchase(Purchase p, Subscription user) {

        billingService.acknowledgePurchase(p, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                notifyVerified(user);
            }

            @Override
            public void onFailure(Throwable error) {
                notifyError(error);
            }
        });
    }

    private List collectUnownedPurchases(List purchases, List products, Subscription user) {

        List unowned = new ArrayList<Purchase>();

        if (purchases != null) {

            for (Object object1 : purchases) {
                Purchase purchase = (Purchase) object1;
                // An empty id means the purchase matches none of the products and is dropped; with
                // a null user every matching purchase is kept.
                String found = BillingExtensionsKt.findPurchasedProductId(purchase, products);

                if (!found.isEmpty()) {
                    // If user product exists then skip if previously verified
                    if (user == null || !user.getProductId().equals(found)) {
                        unowned.add(purchase);
                    }
                }
            }
        }

        return unowned;
    }


    private void handleVerification(Purchase purchase, List unowned, Optional o) {

        if (listener == null) {
            return;
        }

        Subscription subscription = (Subscription) o.getValue();

        // An empty Optional or an inactive subscription moves on to the next unowned purchase.
        if ((subscription != null) && SubscriptionActionsKt.isSubscriptionActive(subscription)) {

            if (!purchase.isAcknowledged()) {
                // Unacknowledged purchases are acknowledged first, and the outcome of that call
                // decides between onVerified and onError.
                acknowledgePurchase(purchase, subscription);
            } else {
                notifyVerified(subscription);
            }

        } else {
            verifyNext(unowned);
        }
    }


    private void notifyError(Throwable error) {

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        VerificationListener lst = listener;

        if (lst == null) {
            return;
        }

        // Cleared before the call so the listener can start a new verification from inside
        // onError.
        listener = null;

        lst.onError(error);
    }

    private void notifyVerified(Subscription user) {

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        VerificationListener lst = listener;

        if (lst == null) {
            return;
        }

        listener = null;

        lst.onVerified(user);
    }



    private void verifyNext(List unowned) {


        if (listener == null) {
            return;
        }

        if (unowned.isEmpty()) {
            VerificationListener lst = listener;

            listener = null;

            lst.onNoPurchases();
            return;
        }

        // remove(0) consumes the shared list, so each later verifyNext call, including those from
        // handleVerification, continues with the next purchase.
        final Purchase purchase = (Purchase) unowned.remove(0);

        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PENDING:
                VerificationListener lst = listener;

                listener = null;
                lst.onPurchasePending();
                return;

            case Purchase.PurchaseState.PURCHASED:

                if (disposable != null) {
                    disposable.dispose();
                }

                final List unownedCopy = unowned;

                if (purchase.getProducts().size() > 0) {

                    // Only the first product id is sent, together with the purchase token; each
                    // emission of the returned Flowable goes to handleVerification.
                    disposable = listener.verifyPurchase(purchase.getProducts().get(0),
                            purchase.getPurchaseToken(), purchase.getSignature())

                            .doOnNext(o -> {
                                handleVerification(purchase, unownedCopy, (Optional) o);
                            })
                            .subscribe();
                }
                break;

            // Purchases in any other state are skipped by recursing into the rest of the list.
            default: verifyNext(unowned);
        }

    }

    private void queryPurchases(final List prodIds, final Subscription user) {

        billingService.querySubscriptions(new ResultCallback<List<Purchase>>() {
            @Override
            public void onSuccess(List purchases) {

                if (listener == null) {
                    return;
                }

                List subs = collectUnownedPurchases(purchases, prodIds, user);

                verifyNext(subs);
            }

            @Override
            public void onFailure(Throwable error) {
                notifyError(error);
            }
        });
    }


    public void verify(VerificationListener lst, List productIds) {
        // A null user means no purchase is skipped as already owned.
        verifyWithUser(lst, productIds, null);
    }

    public void verifyWithUser(VerificationListener lst, List productIds, Subscription user) {

        // A second call before the current run ends or is cancelled throws.
        if (listener != null) {

            throw new IllegalStateException("Verification already in progress");
        }

        listener = lst;

        queryPurchases(productIds, user);
    }

    public void cancel() {

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        // After this, pending billing callbacks and verification results find no listener and are
        // ignored.
        listener = null;
    }
}
