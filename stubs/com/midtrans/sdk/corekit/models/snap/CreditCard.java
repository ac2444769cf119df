// Stand-in for the Midtrans SDK's credit card options (Midtrans SDK not served).
package com.midtrans.sdk.corekit.models.snap;

public class CreditCard {
    private boolean saveCard;
    private String authentication;
    private String bank;

    public void setSaveCard(boolean saveCard) {
        this.saveCard = saveCard;
    }

    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
