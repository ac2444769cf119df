// Stand-in for the Midtrans SDK's customer details (Midtrans SDK not served).
package com.midtrans.sdk.corekit.models;

public class CustomerDetails {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    public CustomerDetails() {
    }

    public CustomerDetails(String firstName, String lastName, String email, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
    }
}
