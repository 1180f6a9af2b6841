package com.belnonor.hungerzones.Datastructures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObj {

    @SerializedName("k_id")
    @Expose
    private String kId;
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
     * Coordinates are held as text. Parse them before any numeric use, and expect null when the
     * key is absent.
     */
    @SerializedName("k_lat")
    @Expose
    private String kLat;
    @SerializedName("k_long")
    @Expose
    private String kLong;
    /**
     * Start and end times are plain strings, and this model enforces no format on them.
     */
    @SerializedName("k_starttime")
    @Expose
    private String kStarttime;
    @SerializedName("k_endtime")
    @Expose
    private String kEndtime;
    @SerializedName("k_mini_order")
    @Expose
    private String kMiniOrder;
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("is_active")
    @Expose
    private String isActive;
    @SerializedName("distance")
    @Expose
    private String distance;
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
     * The only numeric field. A JSON number or numeric string parses, but anything else makes Gson
     * fail the whole object.
     */
    @SerializedName("is_discount")
    @Expose
    private Integer isDiscount;

    /**
     *
     * @return
     * The kId
     */
    public String getKId() {
        return kId;
    }

    /**
     *
     * @param kId
     * The k_id
     */
    public void setKId(String kId) {
        this.kId = kId;
    }

    /**
     *
     * @return
     * The kName
     */
    public String getKName() {
        return kName;
    }

    /**
     *
     * @param kName
     * The k_name
     */
    public void setKName(String kName) {
        this.kName = kName;
    }

    /**
     *
     * @return
     * The kLogo
     */
    public String getKLogo() {
        return kLogo;
    }

    /**
     *
     * @param kLogo
     * The k_logo
     */
    public void setKLogo(String kLogo) {
        this.kLogo = kLogo;
    }

    /**
     *
     * @return
     * The kContact
     */
    public String getKContact() {
        return kContact;
    }

    /**
     *
     * @param kContact
     * The k_contact
     */
    public void setKContact(String kContact) {
        this.kContact = kContact;
    }

    /**
     *
     * @return
     * The kNumber
     */
    public String getKNumber() {
        return kNumber;
    }

    /**
     *
     * @param kNumber
     * The k_number
     */
    public void setKNumber(String kNumber) {
        this.kNumber = kNumber;
    }

    /**
     *
     * @return
     * The kAddress
     */
    public String getKAddress() {
        return kAddress;
    }

    /**
     *
     * @param kAddress
     * The k_address
     */
    public void setKAddress(String kAddress) {
        this.kAddress = kAddress;
    }

    /**
     *
     * @return
     * The kSector
     */
    public String getKSector() {
        return kSector;
    }

    /**
     *
     * @param kSector
     * The k_sector
     */
    public void setKSector(String kSector) {
        this.kSector = kSector;
    }

    /**
     *
     * @return
     * The kCity
     */
    public String getKCity() {
        return kCity;
    }

    /**
     *
     * @param kCity
     * The k_city
     */
    public void setKCity(String kCity) {
        this.kCity = kCity;
    }

    /**
     *
     * @return
     * The kLat
     */
    public String getKLat() {
        return kLat;
    }

    /**
     *
     * @param kLat
     * The k_lat
     */
    public void setKLat(String kLat) {
        this.kLat = kLat;
    }

    /**
     *
     * @return
     * The kLong
     */
    public String getKLong() {
        return kLong;
    }

    /**
     *
     * @param kLong
     * The k_long
     */
    public void setKLong(String kLong) {
        this.kLong = kLong;
    }

    /**
     *
     * @return
     * The kStarttime
     */
    public String getKStarttime() {
        return kStarttime;
    }

    /**
     *
     * @param kStarttime
     * The k_starttime
     */
    public void setKStarttime(String kStarttime) {
        this.kStarttime = kStarttime;
    }

    /**
     *
     * @return
     * The kEndtime
     */
    public String getKEndtime() {
        return kEndtime;
    }

    /**
     *
     * @param kEndtime
     * The k_endtime
     */
    public void setKEndtime(String kEndtime) {
        this.kEndtime = kEndtime;
    }

    /**
     *
     * @return
     * The kMiniOrder
     */
    public String getKMiniOrder() {
        return kMiniOrder;
    }

    /**
     *
     * @param kMiniOrder
     * The k_mini_order
     */
    public void setKMiniOrder(String kMiniOrder) {
        this.kMiniOrder = kMiniOrder;
    }

    /**
     *
     * @return
     * The commission
     */
    public String getCommission() {
        return commission;
    }

    /**
     *
     * @param commission
     * The commission
     */
    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     *
     * @return
     * The isActive
     */
    public String getIsActive() {
        return isActive;
    }

    /**
     *
     * @param isActive
     * The is_active
     */
    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /**
     *
     * @return
     * The distance
     */
    public String getDistance() {
        return distance;
    }

    /**
     *
     * @param distance
     * The distance
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     *
     * @return
     * The isNonveg
     */
    public String getIsNonveg() {
        return isNonveg;
    }

    /**
     *
     * @param isNonveg
     * The is_nonveg
     */
    public void setIsNonveg(String isNonveg) {
        this.isNonveg = isNonveg;
    }

    /**
     *
     * @return
     * The isVeg
     */
    public String getIsVeg() {
        return isVeg;
    }

    /**
     *
     * @param isVeg
     * The is_veg
     */
    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    /**
     *
     * @return
     * The isNight
     */
    public String getIsNight() {
        return isNight;
    }

    /**
     *
     * @param isNight
     * The is_night
     */
    public void setIsNight(String isNight) {
        this.isNight = isNight;
    }

    /**
     *
     * @return
     * The isCard
     */
    public String getIsCard() {
        return isCard;
    }

    /**
     *
     * @param isCard
     * The is_card
     */
    public void setIsCard(String isCard) {
        this.isCard = isCard;
    }

    /**
     *
     * @return
     * The isDiscount
     */
    public Integer getIsDiscount() {
        return isDiscount;
    }

    /**
     *
     * @param isDiscount
     * The is_discount
     */
    public void setIsDiscount(Integer isDiscount) {
        this.isDiscount = isDiscount;
    }

}
