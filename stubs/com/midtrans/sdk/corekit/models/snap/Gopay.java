// Stand-in for the Midtrans SDK's GoPay options (Midtrans SDK not served): the deep link the wallet returns to.
package com.midtrans.sdk.corekit.models.snap;

public class Gopay {
    private final String deeplink;

    public Gopay(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
