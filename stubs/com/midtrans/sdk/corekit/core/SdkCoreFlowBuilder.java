// Stand-in for the Midtrans SDK's builder (Midtrans SDK not served): configures the MidtransSDK instance.
package com.midtrans.sdk.corekit.core;

import android.content.Context;

public class SdkCoreFlowBuilder {
    private Context context;
    private String clientKey;
    private String merchantBaseUrl;
    private boolean logEnabled;

    public static SdkCoreFlowBuilder init() {
        return new SdkCoreFlowBuilder();
    }

    public SdkCoreFlowBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SdkCoreFlowBuilder setClientKey(String clientKey) {
        this.clientKey = clientKey;
        return this;
    }

    public SdkCoreFlowBuilder setMerchantBaseUrl(String merchantBaseUrl) {
        this.merchantBaseUrl = merchantBaseUrl;
        return this;
    }

    public SdkCoreFlowBuilder enableLog(boolean enabled) {
        // The flag is only stored and nothing here logs, whereas the SDK turns on its logging with
        // it.
        this.logEnabled = enabled;
        return this;
    }

    public MidtransSDK buildSDK() {
        MidtransSDK sdk = MidtransSDK.getInstance();
        sdk.configure(context, clientKey, merchantBaseUrl);
        return sdk;
    }
}
