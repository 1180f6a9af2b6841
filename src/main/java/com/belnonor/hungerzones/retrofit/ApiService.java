/*
 * Declares, through Retrofit 1 annotations, the HTTP requests the app can make; Retrofit's
 * RestAdapter builds a working client from the interface at runtime and joins each relative path
 * to its configured endpoint. Methods whose last parameter is a Callback<String> return at once
 * and later hand that callback either the raw response body as a String or a RetrofitError. The
 * three methods that return String instead block the calling thread until the body arrives, and
 * they report failure by throwing. Form-encoded methods send their @Field arguments as a
 * URL-encoded body, multipart methods send each @Part as its own section, and @Header and @Query
 * arguments go into headers and the query string. The calls share no state, so each can be made on
 * its own and in any order.
 */
package com.belnonor.hungerzones.retrofit;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Holds no fields, so one instance from RestAdapter.create can serve every call. Two names are
 * overloaded, updateProfile (6 or 8 arguments) and Like (5 or 4), and Java picks the endpoint and
 * field layout by argument count alone.
 */
public interface ApiService
{
    @FormUrlEncoded
    @POST("/logout")
    public void logoutAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * Sends 22 fields. The Double coordinates are boxed, so passing null drops them from the body,
     * while app_version and payment_type_flag are primitive ints and are always sent, with 0 going
     * out as "0". Each value is written with toString, so 30.7 is sent as "30.7". Most arguments
     * are Strings in a fixed order, so swapping two of them still compiles but fills the wrong
     * fields.
     */
    @FormUrlEncoded
    @POST("/customer_fb_registeration_form")
    public void sendFacebookLoginValues(@Field("user_fb_id") final String userFbId,
                                        @Field("user_fb_name") final String userFbname,
                                        @Field("fb_access_token")final String facebookAccessToken,
                                        @Field("username")final String userName,
                                        @Field("fb_mail")final String userEmail,
                                        @Field("latitude") final Double latitude,
                                        @Field("longitude")final Double longitude,
                                        @Field("device_token") final String deviceToken,
                                        @Field("country") final String country,
                                        @Field("app_version") final int app_version,
                                        @Field("os_version")final String os_version,
                                        @Field("device_name")final String device_name,
                                        @Field("device_type")final String device_type,
                                        @Field("unique_device_id")final String unique_device_id,
                                        @Field("otp")final String otp,
                                        @Field("ph_no")final String ph_no,
                                        @Field("password")final String password,
                                        @Field("how_hear_us")final String how_hear_us,
                                        @Field("nounce")final String nounce,
                                        @Field("payment_type_flag")final int payment_type_flag,
                                        @Field("corporate_email")final String corporate_email,
                                        @Field("corporate_otp")final String corporate_otp,

                                        final Callback<String> callback);

    /**
     * latitude and longitude are boxed here too, so null omits them, but appVersion is a primitive
     * int and always appears in the body.
     */
    @FormUrlEncoded
    @POST("/login_driver_via_access_token")
    public void accessTokenLogin(
            @Field("access_token") final String accessToken,
            @Field("device_token") final String deviceToken,
            @Field("latitude") final Double latitude,
            @Field("longitude") final Double longitude,
            @Field("app_version") final int appVersion,
            @Field("device_type") final String deviceType,
            @Field("unique_device_id") final String device_id,
            final Callback<String> callback);

    /**
     * Posts to /forgot_password. forgotPass further down posts the same single email field to the
     * different path /forgotpassword, so the two calls are not interchangeable.
     */
    @FormUrlEncoded
    @POST("/forgot_password")
    public void forgotPasswordAsync(
            @Field("email") final String email,
            final Callback<String> callback);

    /**
     * Unlike most coordinate parameters here, these are primitive doubles and can never be left
     * out: 0.0 is sent as "0.0". carType is likewise always present.
     */
    @FormUrlEncoded
    @POST("/find_a_driver")
    public void findNearbyDrivers(
            @Field("access_token") final String accessToken,
            @Field("latitude") final double latitude,
            @Field("longitude") final double longitude,
            @Field("car_type") final int carType,
            final Callback<String> callback);

    /**
     * The coordinates are Strings, so the caller picks their format; whatever text is passed is
     * URL-encoded and sent as is.
     */
    @FormUrlEncoded
    @POST("/fav_locations")
    public void saveToFavoriteAsync(
            @Field("access_token") final String accessToken,
            @Field("fav_name") final String favName,
            @Field("fav_latitude") final String favLatitude,
            @Field("fav_longitude") final String favLongitude,
            final Callback<String> callback);


    /**
     * Only the access token is sent; the callback receives the server's list as an unparsed
     * String.
     */
    @FormUrlEncoded
    @POST("/get_fav_locations")
    public void getAllFavoriteAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);


    /**
     * Both values are Strings: an empty string still sends an empty s_no field, while null leaves
     * it out.
     */
    @FormUrlEncoded
    @POST("/delete_fav_locations")
    public void deleteFavoriteAsync(
            @Field("access_token") final String accessToken,
            @Field("s_no") final String sNo,
            final Callback<String> callback);

    /**
     * The mode argument goes out under the field name current_mode.
     */
    @FormUrlEncoded
    @POST("/booking_history")
    public void getRidesAsync(
            @Field("access_token") final String accessToken,
            @Field("current_mode") final String mode,
            final Callback<String> callback);

    /**
     * nounce comes before the access token in this argument list, unlike most methods here.
     * paymentTypeFlag is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("/add_credit_card")
    public void addCard(
            @Field("nounce") final String nounce,
            @Field("access_token") final String accessToken,
            @Field("payment_type_flag") final int paymentTypeFlag,
            final Callback<String> callback);

    /**
     * Carries only the access token. The result arrives as a raw String for the caller to parse.
     */
    @FormUrlEncoded
    @POST("/list_credit_cards")
    public void getAvailablePaymentMethods(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * card_id comes before access_token. Both are Strings, so reversing them compiles but sends
     * each value under the other's field.
     */
    @FormUrlEncoded
    @POST("/delete_credit_card")
    public void deleteCard(
            @Field("card_id") final String cardId,
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * Uses the same two fields in the same order as deleteCard, but posts to a different path.
     */
    @FormUrlEncoded
    @POST("/change_default_credit_card")
    public void makeDefaultCard(
            @Field("card_id") final String cardId,
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * userResponseFlag is a primitive int, so a response value is always included, with 0 sent as
     * "0".
     */
    @FormUrlEncoded
    @POST("/user_response_to_split_fare_request")
    public void acceptDeclineSplitFareRequest(
            @Field("access_token") final String accessToken,
            @Field("split_id") final String splitId,
            @Field("user_response_flag") final int userResponseFlag,
            final Callback<String> callback);

    /**
     * Sends the same corporate_email and corporate_otp field names that sendFacebookLoginValues
     * also sends.
     */
    @FormUrlEncoded
    @POST("/add_corp_account_info")
    public void addCorporateAccount(
            @Field("access_token") final String accessToken,
            @Field("corporate_email") final String corporateEmail,
            @Field("corporate_otp") final String corporateOTP,
            final Callback<String> callback);

    /**
     * Multipart, six arguments; each TypedString is sent as its own text part and image as a file
     * part, whose mime type comes from the TypedFile that was passed in.
     */
    @Multipart
    @POST("/edit_customer_profile")
    public void updateProfile(
            @Part("access_token") final TypedString accessToken,
            @Part("user_name") final TypedString username,
            @Part("bank_account_stripe_token") final TypedString bankToken,
            @Part("image_flag") final TypedString imageFlag,
            @Part("image") final TypedFile image,
            final Callback<String> callback);

    /**
     * The eight-argument overload posts to /edit_driver_profile instead. Calling updateProfile
     * with this argument count picks this path, not the customer one.
     */
    @Multipart
    @POST("/edit_driver_profile")
    public void updateProfile(
            @Part("access_token") final TypedString accessToken,
            @Part("user_name") final TypedString username,
            @Part("phone_no") final TypedString phoneNo,
            @Part("email") final TypedString email,
            @Part("country_code") final TypedString countryCode,
            @Part("image_flag") final TypedString imageFlag,
            @Part("image") final TypedFile image,
            final Callback<String> callback);

    /**
     * The callback is typed Callback<String>, so the body arrives as plain text whatever its
     * format, and the caller must parse it.
     */
    @FormUrlEncoded
    @POST("/otp_verification")
    public void initiateOTPCallEditProfile(
            @Field("phone_no") final String phone,
            @Field("access_token") final String accessToken,
            @Field("otp_code") final String otpStr,
            @Field("country_code") final String countryCode,
            final Callback<String> jsonResponseCallback);

    /**
     * Coordinates are passed as Strings, so no number formatting happens here.
     */
    @FormUrlEncoded
    @POST("/request_now")
    public void noDriverAsync(
            @Field("access_token") final String accessToken,
            @Field("latitude") final String latitude,
            @Field("longitude") final String longitude,
            final Callback<String> callback);


    /**
     * Sends the access token and an engagement id, both as Strings.
     */
    @FormUrlEncoded
    @POST("/skip_rating_by_customer")
    public void skipFeedbackForCustomerAsync(
            @Field("access_token") final String accessToken,
            @Field("engagement_id") final String engagementId,
            final Callback<String> callback);

    /**
     * Identifies the request by session_id, not engagement_id.
     */
    @FormUrlEncoded
    @POST("/cancel_the_request")
    public void cancelCustomerRequestAsync(
            @Field("access_token") final String accessToken,
            @Field("session_id") final String sessionId,
            final Callback<String> callback);

    /**
     * The destination coordinates are boxed Doubles, so passing null leaves those fields out of
     * the body, while pickup_time and the address are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("/modify_pickup_schedule")
    public void modifyScheduleRideAsync(
            @Field("access_token") final String accessToken,
            @Field("pickup_id") final String pickupId,
            @Field("latitude") final Double latitude,
            @Field("longitude") final Double longitude,
            @Field("pickup_time") final String pickupTime,
            @Field("manual_destination_latitude") final Double manualDestinationLatitude,
            @Field("manual_destination_longitude") final Double manualDestinationLongitude,
            @Field("manual_destination_address") final String manualDestinationAddress,
            final Callback<String> callback);
    
    /**
     * Sends only the access token; the schedules come back as an unparsed String.
     */
    @FormUrlEncoded
    @POST("/show_pickup_schedules")
    public void getFutureSchedulesAsync(
            @Field("access_token") final String accessToken, final Callback<String> callback);


    /**
     * Sends no access token, only the section field, so it needs no signed-in credentials.
     */
    @FormUrlEncoded
    @POST("/get_information")
    public void getHelpAsync(
            @Field("section") final String section,
            final Callback<String> callback);

    /**
     * Takes the same pickup_id field that modifyScheduleRideAsync uses.
     */
    @FormUrlEncoded
    @POST("/remove_pickup_schedule")
    public void removeScheduledRideAPI(
            @Field("access_token") final String accessToken,
            @Field("pickup_id") final String pickupId,
            final Callback<String> callback);

    /**
     * Sends only the access token.
     */
    @FormUrlEncoded
    @POST("/get_missed_rides")
    public void getMissedRidesAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * promo_id comes before access_token in the argument order, as card_id does in the card
     * methods.
     */
    @FormUrlEncoded
    @POST("/set_default_promo")
    public void makeDefaultPromoCode(
            @Field("promo_id") final String promoId,
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * Sends only the access token.
     */
    @FormUrlEncoded
    @POST("/get_all_promotion")
    public void getAvailablePromoCodes(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * The promo code is sent exactly as given; any trimming or case change is up to the caller.
     */
    @FormUrlEncoded
    @POST("/redeem_promotion")
    public void applyPromoCodeAPI(
            @Field("access_token") final String accessToken,
            @Field("promo_code") final String promoCode,
            final Callback<String> callback);


    /**
     * Three String arguments in a fixed order; swapping engagement and customer ids still
     * compiles.
     */
    @FormUrlEncoded
    @POST("/acknowledge_manual_engagement")
    public void manualPatchPushAckAPI(
            @Field("access_token") final String accessToken,
            @Field("engagement_id") final String engagementId,
            @Field("customer_id") final String customerId,
            final Callback<String> callback);

    /**
     * Amounts are Strings, so the caller sets their format, for example "2.50" for tip. Fields are
     * sent in body order: tip, engagement_id, payment_method, to_pay.
     */
    @FormUrlEncoded
    @POST("/payment_on_ride_completion")
    public void payFare(
            @Field("access_token") final String accessToken,
            @Field("tip")final String tipAmount,
            @Field("engagement_id") final String engagementId,
            @Field("payment_method") final String paymentType,
            @Field("to_pay") final String toPay,
            final Callback<String> callback);


    /**
     * Posts only the access token to /get_coupons.
     */
    @FormUrlEncoded
    @POST("/get_coupons")
    public void getAccountInfoAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * Has no parameters except the callback, so the request carries no token and no fields.
     */
    @POST("/get_braintree_token")
    public void getBrainTreeClientToken(final Callback<String> callback);

    /**
     * Sends only the access token.
     */
    @FormUrlEncoded
    @POST("/agree_terms")
    public void termsAgreedAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    //DRIVER RELATED
    @FormUrlEncoded
    @POST("/accept_a_request")
    public void driverAcceptRideAsync(
            @Field("access_token") final String accessToken,
            @Field("customer_id") final String customerId,
            @Field("engagement_id") final String engagementId,
            @Field("latitude") final Double latitude,
            @Field("longitude") final Double longitude,
            final Callback<String> callback);


    /**
     * Same field layout as driverAcceptRideAsync minus the coordinates, with customerId before
     * engagementId.
     */
    @FormUrlEncoded
    @POST("/reject_a_request")
    public void driverRejectRequestAsync(
            @Field("access_token") final String accessToken,
            @Field("customer_id") final String customerId,
            @Field("engagement_id") final String engagementId,
            final Callback<String> callback);

    /**
     * Field shape and order match driverRejectRequestAsync; only the path differs.
     */
    @FormUrlEncoded
    @POST("/cancel_the_ride")
    public void driverCancelRideAsync(
            @Field("access_token") final String accessToken,
            @Field("customer_id") final String customerId,
            @Field("engagement_id") final String engagementId,
            final Callback<String> callback);


    /**
     * Here engagementId comes before customerId, the reverse of the reject and cancel calls, and
     * the coordinates are Strings rather than Doubles.
     */
    @FormUrlEncoded
    @POST("/start_ride")
    public void driverStartRideAsync(
            @Field("access_token") final String accessToken,
            @Field("engagement_id") final String engagementId,
            @Field("customer_id") final String customerId,
            @Field("latitude") final String latitude,
            @Field("longitude") final String longitude,
            final Callback<String> callback);

    /**
     * The coordinates are boxed Doubles, so null omits them. Distance, wait and ride time are
     * Strings, so the caller decides their units and format.
     */
    @FormUrlEncoded
    @POST("/end_ride")
    public void driverEndRideAsync(
            @Field("access_token") final String accessToken,
            @Field("engagement_id") final String engagementId,
            @Field("customer_id") final String customerId,
            @Field("latitude") final Double latitude,
            @Field("longitude") final Double longitude,
            @Field("distance_travelled") final String distanceTravelled,
            @Field("wait_time") final String waitTime,
            @Field("ride_time") final String rideTime,
            final Callback<String> callback);

    /**
     * The flag is a free-form String sent as is; this method does not limit its values.
     */
    @FormUrlEncoded
    @POST("/start_end_wait")
    public void startEndWaitAsync(
            @Field("access_token") final String accessToken,
            @Field("customer_id") final String customerId,
            @Field("flag") final String flag,
            final Callback<String> callback);

    /**
     * The rating is sent as a String, so the caller formats it, for example "4" or "4.5".
     */
    @FormUrlEncoded
    @POST("/rate_the_driver")
    public void submitFeedbackToDriverAsync(
            @Field("access_token") final String accessToken,
            @Field("given_rating") final String providedRating,
            @Field("engagement_id") final String engagementId,
            @Field("driver_id") final String driverId,
            @Field("feedback") final String feedback,
            final Callback<String> callback);

    /**
     * Sends only the access token.
     */
    @FormUrlEncoded
    @POST("/make_me_driver_request")
    public void makeMeDriverAsync(
            @Field("access_token") final String accessToken,
            final Callback<String> callback);

    /**
     * Takes only the phone number, with no token or country code, unlike
     * initiateOTPCallEditProfile.
     */
    @FormUrlEncoded
    @POST("/send_otp_via_call")
    public void initiateOTPCallAsync(
            @Field("phone_no") final String phone,
            final Callback<String> jsonResponseCallback);


    /**
     * Multipart, so the ride_path part carries the file's contents.
     */
    @Multipart
    @POST("/upload_file")
    public void driverUploadPathDataFileAsync(
            @Part("access_token") final TypedString accessToken,
            @Part("engagement_id") final TypedString engagementId,
            @Part("ride_path") final TypedFile pathData,
            @Part("file_type") final TypedString fileType,
            final Callback<String> callback);
    
    /**
     * Sends the old and new passwords as plain form fields next to the token.
     */
    @FormUrlEncoded
    @POST("/reset_password")
    public void resetPassword(
            @Field("access_token") final String access_token, 
            @Field("old_password") final String old_password,
            @Field("new_password") final String new_password,
            final Callback<String> callBack);

    /**
     * Synchronous: it returns the body as a String and throws RetrofitError on failure, so on
     * Android it must run off the main thread. Null arguments are dropped from the query string,
     * and values are URL-encoded, so input "park st" becomes input=park+st or park%20st.
     */
    @GET("/json")
    public String getAutoCompleteSearchResults(@Query("input") String query,
                                               @Query("type") String types,
                                               @Query("location") String location, @Query("radius") String radius,
                                               @Query("components") String components, @Query("key") String key);

    /**
     * Shares the relative path /json with getAutoCompleteSearchResults; the two differ only in
     * their query parameters, and the host comes from whatever endpoint the adapter was built
     * with.
     */
    @GET("/json")
    public String getSearchResultsFromPlaceId(@Query("placeid") String place_id, @Query("key") String key);


    /**
     * Posts to the endpoint's root with no parameters and blocks until the body returns, so the
     * adapter's endpoint alone decides what is fetched.
     */
    @POST("/")
    public String getDistanceMatrixData();

    /**
     * Same single email field as forgotPasswordAsync, but a different path.
     */
    @FormUrlEncoded
    @POST("/forgotpassword")
    public void forgotPass(
            @Field("email") final String email,
            final Callback<String> callback);

    /**
     * Four String fields, sent in order: name, email, password, number.
     */
    @FormUrlEncoded
    @POST("/signup")
    public void signup(
            @Field("name") final String name,
            @Field("email") final String email,
            @Field("password") final String pass,
            @Field("number") final String number,
            final Callback<String> callback);
    
    /**
     * Sends no password; the request carries only email, name and number.
     */
    @FormUrlEncoded
    @POST("/sociallogin")
    public void sociallogin(
            @Field("email") final String email,
            @Field("name") final String name,
            @Field("number") final String number,
            final Callback<String> callback);
    
    /**
     * Sends email and password; no header or token is needed.
     */
    @FormUrlEncoded
    @POST("/login")
    public void login(
            @Field("email") final String email,
            @Field("password") final String pass,
            final Callback<String> callback);
    
    /**
     * The token is sent as given as the Authorization header, so any scheme prefix must already be
     * in it; a null token leaves the header off. The longitude field is named lan.
     */
    @FormUrlEncoded
    @POST("/listkitchen")    
    public void listkitchen(
			@Header("Authorization") String token,
			@Field("lat") final String lat,
            @Field("lan") final String lan, 
            final Callback<String> callback);

    /**
     * Sends the city and sector as the fields city_name and sector_name, together with the
     * Authorization header.
     */
    @FormUrlEncoded
    @POST("/kitchenlocation")
    public void kitchenlocation(
			@Header("Authorization") String token,
			@Field("city_name") final String cityname,
            @Field("sector_name") final String sectorname,
            final Callback<String> callback);
    
    /**
     * The search text is sent as given under search_field.
     */
    @FormUrlEncoded
    @POST("/searchkitchen")
    public void searchkitchen(
			@Header("Authorization") String token,
			@Field("search_field") final String searchtext,
			final Callback<String> callback);

    /**
     * A GET with no query parameters; the user is identified only through the Authorization
     * header.
     */
    @GET("/orderhistory")
    public void orderhistory(
            @Header("Authorization") String token,
            Callback<String> callback);

    /**
     * Like orderhistory, the only input is the Authorization header.
     */
    @GET("/getprofile")
    public void getprofile(
			@Header("Authorization") String token,
			Callback<String> callback);

    /**
     * Same old_password and new_password field names as resetPassword, but authorized by header
     * rather than an access_token field.
     */
    @FormUrlEncoded
    @POST("/updatepass")
    public void updatepass(
			@Header("Authorization") String token,
			@Field("old_password") final String pre_pass,
            @Field("new_password") final String new_pass,
            final Callback<String> callback);
    
    /**
     * Sends no Authorization header; id is appended as ?id=value, and a null id leaves the query
     * empty.
     */
    @GET("/gettnc")
    public void gettnc(
			@Query("id") String id,
            Callback<String> callBack);
    
    /**
     * Header-only GET, like getprofile.
     */
    @GET("/getlocations")
    public void getlocations(
			@Header("Authorization") String token,
			Callback<String> callback);

    /**
     * Sends the kitchen id as k_id.
     */
    @FormUrlEncoded
    @POST("/kitchenmenu")
    public void kitchenmenu(
			@Header("Authorization") String token,
			@Field("k_id") final String k_id,
            final Callback<String> callback);

    /**
     * Nine String arguments given by position. items is a single String, so the caller must
     * serialize the whole item list into one value before calling.
     */
    @FormUrlEncoded
    @POST("/confirmorder")
    public void confirmorder(
			@Header("Authorization") String token,
			@Field("k_id") final String k_id,
			@Field("coupon_code") final String coupon_code,
			@Field("discount") final String discount,
			@Field("order_amount") final String order_amount,
			@Field("address") final String address,
			@Field("phone") final String phone,
			@Field("name") final String name,
			@Field("items") final String items,
			final Callback<String> callback);

    /**
     * Argument order is k_id, order_amount, coupon_code, which differs from confirmorder's k_id,
     * coupon_code, discount, order_amount; copying arguments between the two calls needs care.
     */
    @FormUrlEncoded
    @POST("/applycoupon")
    public void applycoupon(
			@Header("Authorization") String token,
			@Field("k_id") final String k_id,
			@Field("order_amount") final String order_amount,
			@Field("coupon_code") final String coupon_code,
			final Callback<String> callback);

    /**
     * Subject and message are sent as given.
     */
    @FormUrlEncoded
    @POST("/contactadmin")
    public void contactadmin(
			@Header("Authorization") String token,
			@Field("subject") final String subject,
			@Field("message") final String message,
			final Callback<String> callback);

    /**
     * Sends the order id under order_id.
     */
    @FormUrlEncoded
    @POST("/vieworder")
    public void vieworder(
			@Header("Authorization") String token,
			@Field("order_id") final String order_id,
			final Callback<String> callback);

    /**
     * Header-authorized, unlike UserInfo and Profile, which send id and password fields.
     */
    @FormUrlEncoded
    @POST("/updateprofile")
    public void updateprofile(
			@Header("Authorization") String token,
			@Field("name") final String name,
			@Field("number") final String number,
			@Field("address") final String address,
			final Callback<String> callback);

    /**
     * Sends no header, only the email.
     */
    @FormUrlEncoded
    @POST("/isuser")
    public void isuser(
			@Field("email") final String email,
			final Callback<String> callback);

    /**
     * app_version is a String here, while other methods send an int under the same field name.
     */
    @FormUrlEncoded
    @POST("/captureinfo")
    public void captureInfo(
			@Header("Authorization") String token,
			@Field("device_id") final String device_id,
			@Field("device_os") final String device_os,
			@Field("gcm_id") final String gcm_id,
			@Field("app_version") final String app_version,
			@Field("os_version") final String os_version,
			final Callback<String> callback);


    /**
     * Paths are used exactly as written, including case, so /Feedback differs from a lowercase
     * path. Credentials travel as the id and password fields.
     */
    @FormUrlEncoded
    @POST("/Feedback")
    public void Feedback(
            @Field("id") final String id,
            @Field("password") final String password,
            @Field("rating_food") final String rating_food,
            @Field("rating_org") final String rating_org,
            @Field("rating_overall") final String rating_overall,
            @Field("feedback_content") final String feedback_content,
            final Callback<String> callback);

    /**
     * Same endpoint as AddPost but without the post_image part. Calling AddPost with a null
     * post_image sends the same two parts.
     */
    @Multipart
    @POST("/AddPost")
    public void AddPostNoImage(
            @Part("id")  final TypedString id,
            @Part("post_content") final TypedString post_content,
            final Callback<String> callback);


    /**
     * Same parts as AddPostNoImage plus post_image, sent as a file part carrying the TypedFile's
     * mime type.
     */
    @Multipart
    @POST("/AddPost")
    public void AddPost(
            @Part("id")  final TypedString id,
            @Part("post_content") final TypedString post_content,
            @Part("post_image") final TypedFile post_image,
            final Callback<String> callback);

    /**
     * Sends id and password fields, with no header.
     */
    @FormUrlEncoded
    @POST("/UserInfo")
    public void UserInfo(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * The five-argument Like sends password before event_id and adds is_like.
     */
    @FormUrlEncoded
    @POST("/Like")
    public void Like(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("event_id") final String event_id,
            @Field("is_like") final String is_like,
            final Callback<String> callback);

    /**
     * The four-argument overload puts event_id before password; since every argument is a String,
     * swapping them still compiles but sends each value under the wrong field.
     */
    @FormUrlEncoded
    @POST("/Like")
    public void Like(
            @Field("id")  final String id,
            @Field("event_id") final String event_id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * Sends no id or password; all seven fields are Strings passed by position.
     */
    @FormUrlEncoded
    @POST("/RequestAccess")
    public void RequestAccess(
            @Field("mail") final String mail,
            @Field("name")  final String name,
            @Field("gender") final String gender,
            @Field("number")  final String number,
            @Field("company")  final String company,
            @Field("designation")  final String designation,
            @Field("country") final String country,
                 final Callback<String> callback);


    /**
     * Sends only the id and password fields.
     */
    @FormUrlEncoded
    @POST("/Leaderboard")
    public void Leaderboard(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * d_id is a third String after the credentials; ViewPost sends the same three fields to
     * /ViewPost.
     */
    @FormUrlEncoded
    @POST("/Profile")
    public void Profile(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("d_id") final String d_id,
            final Callback<String> callback);

    /**
     * Four Strings by position: id, password, post_id, comment_id.
     */
    @FormUrlEncoded
    @POST("/DeleteComment")
    public void DeleteComment(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("post_id") final String post_id,
            @Field("comment_id") final String comment_id,
            final Callback<String> callback);

    /**
     * The search text is sent under search_field, the same field name searchkitchen uses.
     */
    @FormUrlEncoded
    @POST("/DelegateSearch")
    public void DelegateSearch(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("search_field") final String search_field,
            final Callback<String> callback);

    /**
     * Takes both message_with and message_id after the credentials; both are Strings and, if null,
     * are left out of the body.
     */
    @FormUrlEncoded
    @POST("/GetConverstaion")
    public void GetConverstaion(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("message_with") final String message_with,
            @Field("message_id") final String message_id,
            final Callback<String> callback);


    /**
     * Sends only the id and password fields.
     */
    @FormUrlEncoded
    @POST("/GetMessage")
    public void GetMessage(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * Sends no password field, only id, post_id and post_comment.
     */
    @FormUrlEncoded
    @POST("/PostComment")
    public void PostComment(
            @Field("id")  final String id,
            @Field("post_id") final String post_id,
            @Field("post_comment") final String post_comment,
            final Callback<String> callback);

    /**
     * Sends only id and password.
     */
    @FormUrlEncoded
    @POST("/CurrencyConverter")
    public void CurrencyConverter(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * Sends only id and password.
     */
    @FormUrlEncoded
    @POST("/WifiDetails")
    public void WifiDetails(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * Sends only id and password.
     */
    @FormUrlEncoded
    @POST("/GetSchedule")
    public void GetSchedule(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * Same fields as Profile, with a different path.
     */
    @FormUrlEncoded
    @POST("/ViewPost")
    public void ViewPost(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("d_id") final String d_id,
            final Callback<String> callback);

    /**
     * Sends post_id after the credentials.
     */
    @FormUrlEncoded
    @POST("/DeletePost")
    public void DeletePost(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("post_id") final String post_id,
            final Callback<String> callback);

    /**
     * post_liked is a String, so the caller picks its encoding, for example "1" or "0".
     */
    @FormUrlEncoded
    @POST("/PostLike")
    public void PostLike(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("post_id") final String post_id,
            @Field("post_liked") final String post_liked,
            final Callback<String> callback);


    /**
     * Same fields as DeletePost, sent to /GetPost.
     */
    @FormUrlEncoded
    @POST("/GetPost")
    public void GetPost(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("post_id") final String post_id,
            final Callback<String> callback);

    /**
     * The message is sent as given; d_id names the other party field.
     */
    @FormUrlEncoded
    @POST("/MessageSend")
    public void MessageSend(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("d_id") final String d_id,
            @Field("message") final String message,
            final Callback<String> callback);


    /**
     * Sends only id and password.
     */
    @FormUrlEncoded
    @POST("/PollQuestion")
    public void PollQuestion(
            @Field("id")  final String id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * ques_id and option_id are both Strings by position; swapping them still compiles.
     */
    @FormUrlEncoded
    @POST("/SubmitPoll")
    public void SubmitPoll(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("ques_id") final String ques_id,
            @Field("option_id") final String option_id,
            final Callback<String> callback);

    /**
     * Takes the same ques_id field that SubmitPoll sends.
     */
    @FormUrlEncoded
    @POST("/ViewPoll")
    public void ViewPoll(
            @Field("id")  final String id,
            @Field("password") final String password,
            @Field("ques_id") final String ques_id,
            final Callback<String> callback);

    /**
     * Puts event_id before password, like the four-argument Like.
     */
    @FormUrlEncoded
    @POST("/SpeakerDetail")
    public void SpeakerDetail(
            @Field("id")  final String id,
            @Field("event_id") final String event_id,
            @Field("password") final String password,
            final Callback<String> callback);

    /**
     * A null image leaves the image part out, and the text parts are still sent.
     */
    @Multipart
    @POST("/UpdateProfile")
    public void UpdateProfile(
            @Part("id")  final TypedString id,
            @Part("password") final TypedString password,
            @Part("company") final TypedString company,
            @Part("designation") final TypedString designation,
            @Part("country") final TypedString country,
            @Part("image") final TypedFile image,
            @Part("name") final TypedString name,
            final Callback<String> callback);

}
