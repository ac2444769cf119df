/*
 * Holds a fundraising campaign: public string fields for text and image, and long counters for
 * donations, target amount and collected amount. It also holds a Timestamp for when the campaign
 * ends. Getters and setters exist only for targetFund, totalFund and validUntil; the other fields
 * are read and written directly.
 */
package co.id.synolio.tranquil.model;

import com.google.firebase.Timestamp;

public class Crowdfunding {

    public String id;
    public String title;
    public String content;
    public String recipient;
    public String img_source;
    /**
     * The three long fields default to 0 and validUntil to null under the no-argument and
     * title-only constructors.
     */
    public long donationCount;
    public long targetFund;
    public long totalFund;
    public Timestamp validUntil;


    public Crowdfunding(){
    }

    public Crowdfunding(String title) {
        this.title = title;
    }

    /**
     * Sets all nine fields in parameter order; donationCount, targetFund and totalFund are
     * adjacent longs, so swapping them compiles silently.
     */
    public Crowdfunding(String id, String title, String content, String recipient, String img_source, long donationCount, long targetFund, long totalFund, Timestamp validUntil) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.recipient = recipient;
        this.img_source = img_source;
        this.donationCount = donationCount;
        this.targetFund = targetFund;
        this.totalFund = totalFund;
        this.validUntil = validUntil;
    }

    public long getTargetFund() {
        return targetFund;
    }

    public long getTotalFund() {
        return totalFund;
    }

    public Timestamp getValidUntil() {
        return validUntil;
    }

    public void setTargetFund(long targetFund) {
        this.targetFund = targetFund;
    }

    public void setTotalFund(long totalFund) {
        this.totalFund = totalFund;
    }

    public void setValidUntil(Timestamp validUntil) {
        this.validUntil = validUntil;
    }
}
