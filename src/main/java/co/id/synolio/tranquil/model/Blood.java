/*
 * Holds a person's donation record through private fields with plain getters and setters. The
 * record covers a count, a registration string, the last and next donation times as Firebase
 * Timestamps, and blood group and rhesus values. No constructor is declared, so the implicit
 * no-argument one leaves the count at 0 and every reference null until setters run.
 */
package co.id.synolio.tranquil.model;

import com.google.firebase.Timestamp;

public class Blood {
    private int donationCount;
    private String pmiRegNo;
    private Timestamp lastDonationDate;
    private Timestamp nextDonationDate;
    /**
     * bloodGroup and rhesus are typed Object, so any stored value type is accepted; callers must
     * check the runtime type before casting.
     */
    private Object bloodGroup;
    private Object rhesus;

    public Object getBloodGroup() {
        return bloodGroup;
    }

    public int getDonationCount() {
        return donationCount;
    }

    public Timestamp getLastDonationDate() {
        return lastDonationDate;
    }

    public Timestamp getNextDonationDate() {
        return nextDonationDate;
    }

    public String getPmiRegNo() {
        return pmiRegNo;
    }

    public Object getRhesus() {
        return rhesus;
    }

    public void setBloodGroup(Object bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setDonationCount(int donationCount) {
        this.donationCount = donationCount;
    }

    public void setLastDonationDate(Timestamp lastDonationDate) {
        this.lastDonationDate = lastDonationDate;
    }

    public void setNextDonationDate(Timestamp nextDonationDate) {
        this.nextDonationDate = nextDonationDate;
    }

    public void setPmiRegNo(String pmiRegNo) {
        this.pmiRegNo = pmiRegNo;
    }

    public void setRhesus(Object rhesus) {
        this.rhesus = rhesus;
    }
}
