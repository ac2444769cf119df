// Stand-in for the Midtrans SDK's checkout token (Midtrans SDK not served).
package com.midtrans.sdk.corekit.models.snap;

public class Token {
    private final String tokenId;

    public Token(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }
}
