/*
 * Gson model for one record whose JSON keys mostly carry a "k_" prefix. It maps scalar details, a
 * nested KDelivery object and a list of KMenu entries. The @Expose marks only matter when Gson is
 * built to exclude unannotated fields. Each getter and setter reads or replaces one field
 * directly, with no conversion or checking.
 */
package com.belnonor.hungerzones.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResponseObj {

    /**
     * Boxed Integer, so it stays null when "k_id" is missing instead of defaulting to 0.
     */
    @SerializedName("k_id")
    @Expose
    private Integer kId;
    @SerializedName("k_name")
    @Expose
    private String kName;
    @SerializedName("k_logo")
    @Expose
    private String kLogo;
    @SerializedName("k_contact")
    @Expose
    private String kContact;
    @SerializedName("k_number")
    @Expose
    private String kNumber;
    @SerializedName("k_address")
    @Expose
    private String kAddress;
    @SerializedName("k_sector")
    @Expose
    private String kSector;
    @SerializedName("k_city")
    @Expose
    private String kCity;
    /**
     * Coordinates are kept as strings; callers must parse them, and non-numeric text is not
     * rejected here.
     */
    @SerializedName("k_lat")
    @Expose
    private String kLat;
    @SerializedName("k_long")
    @Expose
    private String kLong;
    /**
     * Start and end times are plain strings, and this class applies no format or range check to
     * them.
     */
    @SerializedName("k_starttime")
    @Expose
    private String kStarttime;
    @SerializedName("k_endtime")
    @Expose
    private String kEndtime;
    /**
     * The minimum order value is a string as well, so any arithmetic on it needs parsing first.
     */
    @SerializedName("k_mini_order")
    @Expose
    private String kMiniOrder;
    @SerializedName("commission")
    @Expose
    private String commission;
    /**
     * The is_* flags are strings, so code comparing them must match the exact text from the JSON.
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("is_nonveg")
    @Expose
    private String isNonveg;
    @SerializedName("is_veg")
    @Expose
    private String isVeg;
    @SerializedName("is_night")
    @Expose
    private String isNight;
    @SerializedName("is_card")
    @Expose
    private String isCard;
    /**
     * Unlike the other flags, is_discount is a boxed Integer and reads as null when the key is
     * absent.
     */
    @SerializedName("is_discount")
    @Expose
    private Integer isDiscount;
    /**
     * The delivery object has no default and stays null when "k_delivery" is absent, unlike the
     * menu list below.
     */
    @SerializedName("k_delivery")
    @Expose
    private KDelivery kDelivery;
    /**
     * The menu list starts empty, so a record without "k_menu" still gives an empty list.
     */
    @SerializedName("k_menu")
    @Expose
    private List<KMenu> kMenu = new ArrayList<>();

    /**
     * Getters return the stored value as is, including null for any key the JSON lacked.
     */
    public Integer getKId() {
        return kId;
    }

    public void setKId(Integer kId) {
        this.kId = kId;
    }

    public String getKName() {
        return kName;
    }

    public void setKName(String kName) {
        this.kName = kName;
    }

    public String getKLogo() {
        return kLogo;
    }

    public void setKLogo(String kLogo) {
        this.kLogo = kLogo;
    }

    public String getKContact() {
        return kContact;
    }

    public void setKContact(String kContact) {
        this.kContact = kContact;
    }

    public String getKNumber() {
        return kNumber;
    }

    public void setKNumber(String kNumber) {
        this.kNumber = kNumber;
    }

    public String getKAddress() {
        return kAddress;
    }

    public void setKAddress(String kAddress) {
        this.kAddress = kAddress;
    }

    public String getKSector() {
        return kSector;
    }

    public void setKSector(String kSector) {
        this.kSector = kSector;
    }

    public String getKCity() {
        return kCity;
    }

    public void setKCity(String kCity) {
        this.kCity = kCity;
    }

    public String getKLat() {
        return kLat;
    }

    public void setKLat(String kLat) {
        this.kLat = kLat;
    }

    public String getKLong() {
        return kLong;
    }

    public void setKLong(String kLong) {
        this.kLong = kLong;
    }

    public String getKStarttime() {
        return kStarttime;
    }

    public void setKStarttime(String kStarttime) {
        this.kStarttime = kStarttime;
    }

    public String getKEndtime() {
        return kEndtime;
    }

    public void setKEndtime(String kEndtime) {
        this.kEndtime = kEndtime;
    }

    public String getKMiniOrder() {
        return kMiniOrder;
    }

    public void setKMiniOrder(String kMiniOrder) {
        this.kMiniOrder = kMiniOrder;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsNonveg() {
        return isNonveg;
    }

    public void setIsNonveg(String isNonveg) {
        this.isNonveg = isNonveg;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    public String getIsNight() {
        return isNight;
    }

    public void setIsNight(String isNight) {
        this.isNight = isNight;
    }

    public String getIsCard() {
        return isCard;
    }

    public void setIsCard(String isCard) {
        this.isCard = isCard;
    }

    public Integer getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(Integer isDiscount) {
        this.isDiscount = isDiscount;
    }

    public KDelivery getKDelivery() {
        return kDelivery;
    }

    public void setKDelivery(KDelivery kDelivery) {
        this.kDelivery = kDelivery;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object's menu.
     */
    public List<KMenu> getKMenu() {
        return kMenu;
    }

    /**
     * Replaces the list reference; passing null makes later getKMenu calls return null.
     */
    public void setKMenu(List<KMenu> kMenu) {
        this.kMenu = kMenu;
    }

}
