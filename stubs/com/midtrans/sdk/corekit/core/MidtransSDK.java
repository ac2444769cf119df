// Stand-in for the Midtrans SDK (not served): a billing stand-in; checkout issues a token and a GoPay payment answers unpaid (pending) unless a test marks it paid.
package com.midtrans.sdk.corekit.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.midtrans.sdk.corekit.callback.CheckoutCallback;
import com.midtrans.sdk.corekit.callback.TransactionCallback;
import com.midtrans.sdk.corekit.models.TransactionResponse;
import com.midtrans.sdk.corekit.models.snap.Token;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MidtransSDK {
    private static MidtransSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TransactionRequest> checkouts = new HashMap<>();
    private Context context;
    private String clientKey;
    private String merchantBaseUrl;
    private TransactionRequest transactionRequest;
    private boolean nextPaymentPaid;

    public static synchronized MidtransSDK getInstance() {
        if (instance == null) {
            instance = new MidtransSDK();
        }
        return instance;
    }

    void configure(Context context, String clientKey, String merchantBaseUrl) {
        this.context = context;
        this.clientKey = clientKey;
        this.merchantBaseUrl = merchantBaseUrl;
    }

    public void setTransactionRequest(TransactionRequest transactionRequest) {
        this.transactionRequest = transactionRequest;
    }

    /**
     * TEST ONLY: the next GoPay payment answers paid ("200", "settlement") instead of pending.
     * Nothing in the app calls this; only a test's own call may mark a payment as paid.
     */
    public void setNextPaymentPaid(boolean paid) {
        this.nextPaymentPaid = paid;
    }

    /** Issues a token for the current transaction request; answers on the main thread. */
    public void checkout(CheckoutCallback callback) {
        TransactionRequest request = transactionRequest;
        if (clientKey == null || request == null) {
            mainHandler.post(() -> callback.onError(new IllegalStateException(
                    clientKey == null ? "SDK is not built" : "no transaction request")));
            return;
        }
        // Nothing leaves the device: the token is a random UUID kept in checkouts, whereas the SDK
        // obtains its Snap token through the merchant server.
        String tokenId = UUID.randomUUID().toString();
        synchronized (checkouts) {
            checkouts.put(tokenId, request);
        }
        mainHandler.post(() -> callback.onSuccess(new Token(tokenId)));
    }

    /**
     * Charges the checkout of the token through GoPay. The payment stays pending ("201"): the user
     * would finish it in the wallet app that the deep link opens. An unknown token fails ("404").
     */
    public void paymentUsingGoPay(String tokenId, TransactionCallback callback) {
        TransactionRequest request;
        synchronized (checkouts) {
            request = checkouts.get(tokenId);
        }
        if (request == null) {
            TransactionResponse notFound = new TransactionResponse("404", "deny", null, null, null, null);
            mainHandler.post(() -> callback.onFailure(notFound, "Transaction not found"));
            return;
        }
        boolean paid = nextPaymentPaid;
        nextPaymentPaid = false;

        String transactionId = UUID.randomUUID().toString();
        String deeplinkUrl = "gojek://gopay/merchanttransfer?tref=" + transactionId
                + (request.gopay == null ? "" : "&callback_url=" + Uri.encode(request.gopay.getDeeplink()));
        String qrCodeUrl = merchantBaseUrl + "gopay/" + transactionId + "/qr-code";
        TransactionResponse response = new TransactionResponse(paid ? "200" : "201", paid ? "settlement" : "pending",
                request.orderId, transactionId, deeplinkUrl, qrCodeUrl);
        mainHandler.post(() -> callback.onSuccess(response));
    }
}
