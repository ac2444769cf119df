/*
 * Records one user's contribution: an amount as a long, the user's uid, name and image URL, and an
 * anonymity flag.
 */
package co.id.synolio.tranquil.model;

public class UsersCrowdfunding {
    public long amount;
    public String imageUrl;
    public String uid;
    public String name;
    /**
     * uid and isAnonymous have no accessors, so they are read and written only through the public
     * fields.
     */
    public boolean isAnonymous;

    public UsersCrowdfunding() {
    }

    public UsersCrowdfunding(String imageUrl, String uid, String name, long amount,boolean isAnonymous) {
        this.imageUrl = imageUrl;
        this.uid = uid;
        this.name = name;
        this.amount = amount;
        this.isAnonymous = isAnonymous;
    }

    public long getAmount() {
        return amount;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
