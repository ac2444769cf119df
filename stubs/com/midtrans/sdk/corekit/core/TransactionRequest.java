// Stand-in for the Midtrans SDK's transaction request (Midtrans SDK not served): order, amount and payment options of one checkout.
package com.midtrans.sdk.corekit.core;

import com.midtrans.sdk.corekit.models.CustomerDetails;
import com.midtrans.sdk.corekit.models.ItemDetails;
import com.midtrans.sdk.corekit.models.snap.CreditCard;
import com.midtrans.sdk.corekit.models.snap.Gopay;

import java.util.ArrayList;

public class TransactionRequest {
    final String orderId;
    final double amount;
    /**
     * Customer, item and card details are stored but never read here, whereas the SDK sends them
     * with the checkout request.
     */
    private CustomerDetails customerDetails;
    private ArrayList<ItemDetails> itemDetails;
    private CreditCard creditCard;
    Gopay gopay;

    public TransactionRequest(String orderId, double amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
    }

    public void setItemDetails(ArrayList<ItemDetails> itemDetails) {
        this.itemDetails = itemDetails;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setGopay(Gopay gopay) {
        this.gopay = gopay;
    }
}
