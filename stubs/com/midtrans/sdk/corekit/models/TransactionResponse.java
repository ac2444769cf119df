// Stand-in for the Midtrans SDK's transaction response (Midtrans SDK not served): status of a payment and the wallet links to pay it.
package com.midtrans.sdk.corekit.models;

public class TransactionResponse {
    private final String statusCode;
    private final String transactionStatus;
    /**
     * orderId and transactionId have no getters here, whereas the SDK's response exposes
     * getOrderId and getTransactionId.
     */
    private final String orderId;
    private final String transactionId;
    private final String deeplinkUrl;
    private final String qrCodeUrl;

    public TransactionResponse(String statusCode, String transactionStatus, String orderId, String transactionId,
                               String deeplinkUrl, String qrCodeUrl) {
        this.statusCode = statusCode;
        this.transactionStatus = transactionStatus;
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.deeplinkUrl = deeplinkUrl;
        this.qrCodeUrl = qrCodeUrl;
    }

    /** "201" while the payment waits in the wallet, "200" once settled. */
    public String getStatusCode() {
        return statusCode;
    }

    /** "pending" or "settlement". */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
