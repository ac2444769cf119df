/*
 * Holds either one reward offer or one store location, depending on which constructor fills it.
 * The ten-argument constructor sets the offer fields: ids, reward name, points, description, store
 * name, instagram, expiry, claimable flag and ctaLink. The seven-argument one sets only store and
 * location fields. Fields that a constructor skips stay null, false or 0. Every field is public,
 * so code can bypass the accessors.
 */
package co.id.synolio.tranquil.model;

import java.util.Date;

public class Reward {
    /**
     * Boxed Integer, like id_reward and status, so it can be null, and unboxing it while null
     * throws NullPointerException. It has no accessor, so it is read through the field.
     */
    public Integer points;
    public String description;
    public String reward;
    public String store_name;
    public String merchant;
    public String merchant_id;
    public String image_url;
    public String store_id;
    public Integer id_reward;
    public Integer status;
    public Date validUntil;
    public String instagram;
    public String id;
    public String ctaLink;
    /**
     * Coordinates are kept as strings and must be parsed before any numeric use.
     */
    public String latitude;
    public String longitude;
    public String street;
    /**
     * Read by getIsClaimable and written by setIsClaimable. It is false unless the ten-argument
     * constructor or the setter sets it.
     */
    public boolean isClaimable;
    /**
     * Plain int read by isValid and written by setValid, so it defaults to 0. It is separate from
     * the Integer status field.
     */
    public int status_valid;
    public String idStore;


    public Reward() {
    }

    public Reward(Integer id_reward, String reward, Integer points, String description, String store_name, String instagram, Date validUntil, boolean isClaimable, String ctaLink,String id) {
        this.id_reward = id_reward;
        this.reward = reward;
        this.points = points;
        this.description = description;
        this.store_name = store_name;
        this.instagram = instagram;
        this.validUntil = validUntil;
        this.isClaimable = isClaimable;
        this.ctaLink = ctaLink;
        this.id = id;
    }

    public Reward(String idStore , String merchant_id, String store_id,String store_name,String latitude,String longitude,String street) {
        this.idStore = idStore;
        this.merchant_id = merchant_id;
        this.store_id = store_id;
        this.store_name = store_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
    }

    public String getCtaLink() {
        return ctaLink;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public Integer getId_reward() {
        return id_reward;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getInstagram() {
        return instagram;
    }

    public boolean getIsClaimable() {
        return isClaimable;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getReward() {
        return reward;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns the validUntil field despite the underscored name; setValid_until writes the same
     * field.
     */
    public Date getValid_until() {
        return validUntil;
    }

    public int isValid() {
        return status_valid;
    }

    public void setCtaLink(String ctaLink) {
        this.ctaLink = ctaLink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_reward(Integer id_reward) {
        this.id_reward = id_reward;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setIsClaimable(boolean claimable) {
        isClaimable = claimable;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setValid(int status_valid) {
        this.status_valid = status_valid;
    }

    public void setValid_until(Date valid_until) {
        this.validUntil = valid_until;
    }

}
