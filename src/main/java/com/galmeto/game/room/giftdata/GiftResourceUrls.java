/*
 * Serializable value object of seventeen string fields that describe a gift's resources and
 * display text. Ten of them have a getter and setter here. Two instances are equal when each field
 * holds equal strings or is null in both.
 */
package com.galmeto.game.room.giftdata;

import java.io.Serializable;

public final class GiftResourceUrls implements Serializable {

    /**
     * giftName and soundUrl have no accessors in this class, yet both are compared in equals and
     * hashed in hashCode.
     */
    private String giftName;
    private String soundUrl;

    private String thumbUrl;
    private String iconUrl;
    private String bigUrl;
    private String animUrl;
    private String effectUrl;
    private String effectTag;
    /**
     * The same holds for priceUnit, extraInfo, priceText, extraTag and giftDesc: they have no
     * accessors here but still count in equality.
     */
    private String priceUnit;
    private String extraInfo;
    private String priceText;
    private String extraTag;
    private String badgeUrl;
    private String comboUrl;
    private String lottieUrl;
    private String previewUrl;
    private String giftDesc;

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Every setter here changes a field that equals and hashCode read. An instance should not be
     * mutated while it is a key in a HashMap or an element of a HashSet, or lookups will miss it.
     */
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public void setAnimUrl(String startAnimUrl) {
        this.animUrl = startAnimUrl;
    }

    public String getEffectTag() {
        return effectTag;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public String getComboUrl() {
        return comboUrl;
    }

    public void setComboUrl(String comboUrl) {
        this.comboUrl = comboUrl;
    }


    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public void setEffectTag(String effectTag) {
        this.effectTag = effectTag;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public void setLottieUrl(String lottieUrl) {
        this.lottieUrl = lottieUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut before the field-by-field comparison.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this check rejects only objects of other types.
        if (getClass() != obj.getClass())
            return false;
        GiftResourceUrls other = (GiftResourceUrls) obj;
        // Each field uses the same null-safe pattern: null matches only null, and otherwise
        // String.equals decides. For example, a null giftName against a non-null one makes the
        // objects unequal.
        if (giftName == null) {
            if (other.giftName != null)
                return false;
        } else if (!giftName.equals(other.giftName))
            return false;
        if (iconUrl == null) {
            if (other.iconUrl != null)
                return false;
        } else if (!iconUrl.equals(other.iconUrl))
            return false;
        if (bigUrl == null) {
            if (other.bigUrl != null)
                return false;
        } else if (!bigUrl.equals(other.bigUrl))
            return false;
        // Fields are compared in a different order from their declarations. The order changes only
        // which mismatch returns first, not the result.
        if (thumbUrl == null) {
            if (other.thumbUrl != null)
                return false;
        } else if (!thumbUrl.equals(other.thumbUrl))
            return false;
        if (animUrl == null) {
            if (other.animUrl != null)
                return false;
        } else if (!animUrl.equals(other.animUrl))
            return false;
        if (badgeUrl == null) {
            if (other.badgeUrl != null)
                return false;
        } else if (!badgeUrl.equals(other.badgeUrl))
            return false;
        if (effectUrl == null) {
            if (other.effectUrl != null)
                return false;
        } else if (!effectUrl.equals(other.effectUrl))
            return false;
        if (effectTag == null) {
            if (other.effectTag != null)
                return false;
        } else if (!effectTag.equals(other.effectTag))
            return false;
        if (lottieUrl == null) {
            if (other.lottieUrl != null)
                return false;
        } else if (!lottieUrl.equals(other.lottieUrl))
            return false;
        if (priceUnit == null) {
            if (other.priceUnit != null)
                return false;
        } else if (!priceUnit.equals(other.priceUnit))
            return false;
        if (priceText == null) {
            if (other.priceText != null)
                return false;
        } else if (!priceText.equals(other.priceText))
            return false;
        if (soundUrl == null) {
            if (other.soundUrl != null)
                return false;
        } else if (!soundUrl.equals(other.soundUrl))
            return false;
        if (extraInfo == null) {
            if (other.extraInfo != null)
                return false;
        } else if (!extraInfo.equals(other.extraInfo))
            return false;
        if (extraTag == null) {
            if (other.extraTag != null)
                return false;
        } else if (!extraTag.equals(other.extraTag))
            return false;
        if (previewUrl == null) {
            if (other.previewUrl != null)
                return false;
        } else if (!previewUrl.equals(other.previewUrl))
            return false;
        if (comboUrl == null) {
            if (other.comboUrl != null)
                return false;
        } else if (!comboUrl.equals(other.comboUrl))
            return false;
        if (giftDesc == null) {
            if (other.giftDesc != null)
                return false;
        } else if (!giftDesc.equals(other.giftDesc))
            return false;
        // Reached only when all seventeen fields matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same seventeen fields as equals with result = 31 * result + fieldHash, so
        // equal objects get equal hashes. A field added here must also be compared in equals.
        final int prime = 31;
        int result = 1;
        // Starting from 1, a null giftName contributes 31 * 1 + 0 = 31. Reordering these lines
        // changes every hash value, though not the equals contract.
        result = prime * result + ((giftName == null) ? 0 : giftName.hashCode());
        result = prime * result + ((iconUrl == null) ? 0 : iconUrl.hashCode());
        result = prime * result + ((bigUrl == null) ? 0 : bigUrl.hashCode());
        result = prime * result + ((thumbUrl == null) ? 0 : thumbUrl.hashCode());
        result = prime * result + ((animUrl == null) ? 0 : animUrl.hashCode());
        result = prime * result + ((badgeUrl == null) ? 0 : badgeUrl.hashCode());
        result = prime * result + ((effectUrl == null) ? 0 : effectUrl.hashCode());
        result = prime * result + ((effectTag == null) ? 0 : effectTag.hashCode());
        result = prime * result + ((lottieUrl == null) ? 0 : lottieUrl.hashCode());
        result = prime * result + ((priceUnit == null) ? 0 : priceUnit.hashCode());
        result = prime * result + ((priceText == null) ? 0 : priceText.hashCode());
        result = prime * result + ((soundUrl == null) ? 0 : soundUrl.hashCode());
        result = prime * result + ((extraInfo == null) ? 0 : extraInfo.hashCode());
        result = prime * result + ((extraTag == null) ? 0 : extraTag.hashCode());
        result = prime * result + ((previewUrl == null) ? 0 : previewUrl.hashCode());
        result = prime * result + ((comboUrl == null) ? 0 : comboUrl.hashCode());
        result = prime * result + ((giftDesc == null) ? 0 : giftDesc.hashCode());
        return result;
    }

}
