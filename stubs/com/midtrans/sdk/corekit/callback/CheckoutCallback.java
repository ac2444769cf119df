// Stand-in for the Midtrans SDK's checkout callback (Midtrans SDK not served).
package com.midtrans.sdk.corekit.callback;

import com.midtrans.sdk.corekit.models.snap.Token;

public interface CheckoutCallback {
    void onSuccess(Token token);

    void onFailure(Token token, String reason);

    void onError(Throwable error);
}
