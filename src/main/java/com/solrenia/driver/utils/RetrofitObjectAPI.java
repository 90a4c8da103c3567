/*
 * Declares the app's HTTP calls to its backend and to a maps web service as a Retrofit interface.
 * A Retrofit instance turns it into a proxy, and each method returns a cold Observable that sends
 * its request only when subscribed and emits the decoded body as a plain Object. Most backend
 * calls carry a dbstring header, and many also send the session token as Authorization; the
 * payment and maps calls send no dbstring. Paths are relative, so each resolves against the base
 * URL of the instance that built the proxy. Callers subscribe, pick threads, and cast or map the
 * Object result themselves.
 */
package com.solrenia.driver.utils;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit checks each method the first time it is called, or all of them at build time if eager
 * validation is on, and throws if the annotations break its rules. For example, a FormUrlEncoded
 * method with no Field parameter fails, which is why bodiless PUTs such as the approval request
 * carry no FormUrlEncoded mark. A null Header, Query or Field value drops that one item from the
 * request, but a null Path value throws IllegalArgumentException. Path values marked encoded =
 * true are inserted unescaped, so they must already be URL-safe. The Observable return type needs
 * an RxJava 2 call adapter registered on the Retrofit instance.
 */
public interface RetrofitObjectAPI {

    /*Master - Task*/
    @GET("master/info/1")
    Observable<Object> getAccessAboutUS(@Header("dbstring") String dbstring);

    /**
     * Sends only the dbstring header and no token, so it can run before login. Because the path
     * has no leading slash, a base URL ending in ".../v1/" resolves it to ".../v1/master/city". A
     * base URL without a trailing slash makes Retrofit refuse to build, so that rule holds for
     * every method here. The body arrives untyped, so the caller must read the city entries out of
     * whatever structure the converter produced, such as nested maps and lists. Each subscription
     * issues a fresh GET, and nothing is cached by this interface, so repeated subscribers make
     * repeated requests.
     */
    @GET("master/city")
    Observable<Object> getAccessCityLookup(@Header("dbstring") String dbstring);

    /**
     * The type value is appended as a query parameter and escaped by Retrofit, because encoded is
     * not set. Calling with type "a b" produces "master/cancel-reason?type=a%20b". Passing null
     * leaves the parameter out entirely and sends plain "master/cancel-reason", so the server then
     * sees no type at all rather than an empty one. Like the other master lookups, it needs only
     * dbstring and no Authorization header. The result is untyped, so callers that show the list
     * must pull the entries out of the decoded Object themselves.
     */
    @GET("master/cancel-reason")
    Observable<Object> getAccessCancelReason(@Header("dbstring") String dbstring, @Query("type") String type);

    /**
     * A parameterless lookup beyond the dbstring header: no token, query or body is sent, so it
     * can be issued at any point, including during sign-up, without a session. Every subscription
     * triggers a new GET, so a screen that resubscribes, for example after a configuration change,
     * fetches again unless the caller shares or caches the Observable. Errors such as a non-2xx
     * status reach the subscriber's onError from the call adapter, not as an emitted value, so
     * callers need an error handler.
     */
    @GET("master/bank")
    Observable<Object> getAccessBankLookup(@Header("dbstring") String dbstring);

    /**
     * The city_id value is pasted into the path verbatim because encoded = true. An id of "12"
     * yields "master/category/12". A value containing "/" such as "a/b" adds an extra path
     * segment, and a "?" starts a query string, so callers must pass a plain identifier. A null
     * city_id makes Retrofit throw IllegalArgumentException when the request is built, and this
     * surfaces through onError, whereas an empty string gives a URL ending in "master/category/".
     * No token is required.
     */
    @GET("master/category/{city_id}")
    Observable<Object> getAccessCategoryAndVehicleTypeLookup(@Header("dbstring") String dbstring, @Path(value = "city_id", encoded = true) String city_id);

    /**
     * Works like the category lookup, but keyed by category_id. The id is substituted unescaped
     * into the last path segment, so "7" gives "master/model/7", and null fails the request with
     * IllegalArgumentException when it is built. Both lookups send only the dbstring header, so
     * one can be chained after the other, for example flatMap from a chosen category id into this
     * call, without needing a session token. The emitted Object must be unpacked by the caller to
     * find the model entries.
     */
    @GET("master/model/{category_id}")
    Observable<Object> getAccessCabModelLookup(@Header("dbstring") String dbstring, @Path(value = "category_id", encoded = true) String category_id);

    /**
     * Takes no input beyond dbstring, so it can be called before any login. The value is produced
     * by the server, and callers comparing it with the device clock must remember that the network
     * round-trip delay is included in any difference they compute. The Observable emits once and
     * completes, as Retrofit's adapter does for a single response, so chaining with other one-shot
     * calls via flatMap or zip behaves predictably.
     */
    @GET("master/datetime")
    Observable<Object> getAccessServerDateTime(@Header("dbstring") String dbstring);

    /**
     * Another token-free lookup sending only dbstring. The request goes out on whichever scheduler
     * it is subscribed on unless the Retrofit instance's call adapter was created asynchronous, so
     * callers on the main thread need subscribeOn to keep the network off that thread. The decoded
     * Object is the whole response body, and any envelope the server wraps around the data is left
     * for the caller to strip.
     */
    @GET("master/admin-info")
    Observable<Object> getAccessAdminDetails(@Header("dbstring") String dbstring);

    /**
     * The key is sent as an escaped query parameter rather than a path segment. A key containing
     * "&" or "=" is percent-encoded, so it cannot split into extra parameters: "a&b" becomes
     * "key=a%26b". A null key omits the parameter entirely, which the server receives as a request
     * with no key, not an empty one. Only the dbstring header accompanies it, so this check can
     * run before the user has a session token.
     */
    @GET("master/key-verification")
    Observable<Object> getAccessKeyVerification(@Header("dbstring") String dbstring, @Query("key") String key);

    /**
     * Shares the "master/info/" route with the about-us call and differs from it only by the fixed
     * last path segment, which is written into the annotation rather than taken from a parameter.
     * Fetching a different entry of the same route therefore means adding another method or a Path
     * parameter, not changing an argument. It sends dbstring only.
     */
    @GET("master/info/3")
    Observable<Object> getAccessTermsAndCondition(@Header("dbstring") String dbstring);

    /**
     * Unlike the other master calls, this one also sends the session token as the Authorization
     * header, passed exactly as given, so any scheme prefix the server expects must already be
     * part of the string. If token is null the header is simply left off, and the request goes out
     * unauthenticated rather than failing locally. The type query is escaped and omitted when
     * null, just as in the cancel-reason lookup.
     */
    @GET("master/last-updated")
    Observable<Object> getAccessLastUpdate(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Query("type") String type);

    // Get Company Riders
    @GET("driver/ride/rider-details/{ride_id}")
    Observable<Object> getAccessCompanyRiders(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "ride_id", encoded = true) String ride_id);

    //Update Payment Completed
    @FormUrlEncoded
    @PUT("driver/ride/payment-received/{ride_id}")
    Observable<Object> getUpdatePaymentCompleted(@Header("dbstring") String dbstring,
                                                 @Header("Authorization") String token,
                                                 @Path(value = "ride_id", encoded = true) String ride_id,
                                                 @Field("rider_id") String rider_id,
                                                 @Field("company_id") String company_id,
                                                 @Field("country_short_name") String country_short_name,
                                                 @Field("amount") String amount,
                                                 @Field("commission") String commission,
                                                 @Field("prev_status") String prev_status);

    /*Upload Image - Task*/
    @POST("upload/driver")
    @Multipart
    Observable<Object> getUploadImage(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Part MultipartBody.Part img);

    /*Send OTP - Task*/
    @FormUrlEncoded
    @POST("driver/account/otp-verify")
    Observable<Object> getSendOTP(@Header("dbstring") String dbstring, @Field("ccp") String ccp, @Field("tel_no") String tel_no);

    /*Check Email/ Mobile Number - Task*/
    @FormUrlEncoded
    @POST("driver/account/check-account")
    Observable<Object> getCheckEmailMobileNumberExist(@Header("dbstring") String dbstring, @Field("ccp") String ccp,
                                                      @Field("tel_no") String tel_no,
                                                      @Field("email") String email);

    // Login check - Task
    @FormUrlEncoded
    @POST("driver/account/check-login")
    Observable<Object> getAccessLoginCheck(@Header("dbstring") String dbstring, @Field("email") String email, @Field("tel_no") String tel_no);

    // Login - Task
    @FormUrlEncoded
    @POST("driver/account/login")
    Observable<Object> getAccessLogin(@Header("dbstring") String dbstring, @Field("email") String email,
                                      @Field("tel_no") String tel_no,
                                      @Field("password") String password,
                                      @Field("device_id") String device_id,
                                      @Field("device_type") String device_type);

    // Sign Up - Task
    @FormUrlEncoded
    @POST("driver/account/signup")
    Observable<Object> getAccessSignUp(@Header("dbstring") String dbstring, @Field("fullname") String fullname,
                                       @Field("surname") String surname,
                                       @Field("email") String email,
                                       @Field("ccp") String ccp,
                                       @Field("tel_no") String tel_no,
                                       @Field("password") String password,
                                       @Field("country_short_name") String country_short_name,
                                       @Field("country_full_name") String country_full_name,
                                       @Field("referral") String referral,
                                       @Field("device_id") String device_id,
                                       @Field("device_type") String device_type);

    // Logout - Task
    @FormUrlEncoded
    @POST("driver/profile/logout")
    Observable<Object> getAccessLogout(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("device_id") String device_id);

    // Update Token - Task
    @FormUrlEncoded
    @PUT("driver/profile/update-token")
    Observable<Object> getUpdateToken(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                      @Field("device_id") String device_id,
                                      @Field("fcmToken") String fcmToken,
                                      @Field("device_type") String device_type);

    // Driver Info - Task
    @GET("driver/profile")
    Observable<Object> getAccessDriverInfo(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    // Request Admin for approval - Task
    @PUT("driver/profile/request-approval")
    Observable<Object> getSendForApproval(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    // Update Cancelled View - Task
    @PUT("driver/ride/update-cancel/{ride_id}")
    Observable<Object> getUpdateCancelledView(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "ride_id", encoded = true) String ride_id);

    //Update Reason - Task
    @FormUrlEncoded
    @PUT("driver/profile/update-reason")
    Observable<Object> getUpdateReason(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("reason") String reason, @Field("new_driver") String new_driver);

    // Update Wallet Amount - Task
    @FormUrlEncoded
    @PUT("driver/profile/wallet")
    Observable<Object> getUpdateWalletAmount(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("amount") String amount, @Field("transaction_id") String transaction_id);

    /*Confirm Ride - Task*/
    @FormUrlEncoded
    @POST("ride/confirm")
    Observable<Object> getCreateRide(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                     @Field("rider_id") String rider_id,
                                     @Field("driver_id") String driver_id,
                                     @Field("city") String city,
                                     @Field("s_name") String s_name,
                                     @Field("s_address") String s_address,
                                     @Field("s_latitude") String s_latitude,
                                     @Field("s_longitude") String s_longitude,
                                     @Field("d_name") String d_name,
                                     @Field("d_address") String d_address,
                                     @Field("d_latitude") String d_latitude,
                                     @Field("d_longitude") String d_longitude,
                                     @Field("payment_method") String payment_method,
                                     @Field("promo_code_id") String promo_code_id,
                                     @Field("ride_datetime") String ride_datetime,
                                     @Field("vehicle_type") String vehicle_type,
                                     @Field("category_id") String category_id,
                                     @Field("trip_info") String trip_info,
                                     @Field("ride_type") String ride_type,
                                     @Field("package_id") String package_id,
                                     @Field("package_name") String package_name,
                                     @Field("estimated_distance") String estimated_distance,
                                     @Field("estimated_duration") String estimated_duration,
                                     @Field("estimated_fare") String estimated_fare,
                                     @Field("country_short_name") String country_short_name,
                                     @Field("country_full_name") String country_full_name,
                                     @Field("map_root") String map_root,
                                     @Field("booking_for_name") String booking_for_name,
                                     @Field("booking_for_phone") String booking_for_phone);

    // Update Ride Start - Task
    @FormUrlEncoded
    @PUT("driver/ride/start/{ride_id}")
    Observable<Object> getUpdateRideStart(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                          @Path(value = "ride_id", encoded = true) String ride_id,
                                          @Field("lat") String lat, @Field("lng") String lng,
                                          @Field("start_address") String start_address,
                                          @Field("rider_id") String rider_id,
                                          @Field("company_id") String company_id,
                                          @Field("reading_value") String reading_value,
                                          @Field("reading_image") String reading_image,
                                          @Field("prev_status") String prev_status);

    /*Update Ride Request Status - Task*/
    @FormUrlEncoded
    @PUT("driver/ride/update-ride-request/{ride_id}")
    Observable<Object> getUpdateRideRequestStatus(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                                  @Path(value = "ride_id", encoded = true) String ride_id,
                                                  @Field("status") String status,
                                                  @Field("rejected_count") String rejected_count,
                                                  @Field("rider_id") String rider_id,
                                                  @Field("company_id") String company_id,
                                                  @Field("prev_status") String prev_status);

    /*End Ride - Task*/
    @FormUrlEncoded
    @PUT("driver/ride/end/{ride_id}")
    Observable<Object> getUpdateRideEnd(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                        @Path(value = "ride_id", encoded = true) String ride_id,
                                        @Field("city") String city,
                                        @Field("lat") String lat,
                                        @Field("lng") String lng,
                                        @Field("end_address") String end_address,
                                        @Field("toll_fare") String toll_fare,
                                        @Field("ride_distance") String ride_distance,
                                        @Field("estimate_duration") String estimate_duration,
                                        @Field("map_root") String map_root,
                                        @Field("fare_breakup_id") String fare_breakup_id,
                                        @Field("fare_breakup_type") String fare_breakup_type,
                                        @Field("category_id") String category_id,
                                        @Field("rider_id") String rider_id,
                                        @Field("company_id") String company_id,
                                        @Field("reading_value") String reading_value,
                                        @Field("reading_image") String reading_image,
                                        @Field("prev_status") String prev_status,
                                        @Field("manual_fare") String manual_fare,
                                        @Field("waiting_min") String waiting_min
    );

    /*Update Waiting - Task*/
    @FormUrlEncoded
    @PUT("driver/ride/update-ride-waiting/{ride_id}")
    Observable<Object> getUpdateWaiting(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                        @Path(value = "ride_id", encoded = true) String ride_id,
                                        @Field("rider_id") String rider_id,
                                        @Field("waiting_id") String waiting_id,
                                        @Field("status") String status,
                                        @Field("prev_status") String prev_status);

    /*Update Feedback - Task*/
    @FormUrlEncoded
    @PUT("driver/ride/feedback/{ride_id}")
    Observable<Object> getUpdateFeedback(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                         @Path(value = "ride_id", encoded = true) String ride_id,
                                         @Field("rating") String rating,
                                         @Field("feedback") String feedback,
                                         @Field("rider_id") String rider_id,
                                         @Field("company_id") String company_id);

    /*Fetch Ride Details - Task*/
    @GET("driver/ride/fetch-details/{ride_id}")
    Observable<Object> getAccessRide(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "ride_id", encoded = true) String ride_id);

    /*Cancel Ride - Task*/
    @FormUrlEncoded
    @PUT("driver/ride/cancel/{ride_id}")
    Observable<Object> getCancelRide(@Header("dbstring") String dbstring, @Header("Authorization") String Token, @Path(value = "ride_id", encoded = true) String ride_id,
                                     @Field("cancel_reason") String cancel_reason,
                                     @Field("rider_id") String rider_id,
                                     @Field("company_id") String company_id,
                                     @Field("prev_status") String prev_status);

    /*Update Ride Payment Method - Task*/
    @FormUrlEncoded
    @PUT("ride/update-payment-method/{ride_id}")
    Observable<Object> getUpdateRidePaymentMethod(@Header("dbstring") String dbstring, @Header("Authorization") String Token, @Path(value = "ride_id", encoded = true) String ride_id, @Field("user_id") String user_id, @Field("company_id") String company_id, @Field("payment_method") String payment_method);

    /*Get ALl Ride List - Task*/
    @GET("driver/ride/ride-list")
    Observable<Object> getAccessRideList(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Query("type") String type, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    // Delete all ride list - Task
    @DELETE("ride/delete-all-ride")
    Observable<Object> getDeleteAllRides(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    // Delete Individual Ride List
    @DELETE("ride/delete-all-ride/{ride_id}")
    Observable<Object> getDeleteIndividualRides(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "ride_id", encoded = true) String ride_id);

    /*Get Current Ride List - Task */
    @GET("driver/ride/fetch")
    Observable<Object> getAccessCurrentStatus(@Header("dbstring") String dbstring,
                                              @Header("Authorization") String token,
                                              @Header("id") String id,
                                              @Header("ride_id") String ride_id,
                                              @Header("ride_distance") String ride_distance);

    /*Country List - Task*/
    @GET("rider/profile")
    Observable<Object> getAccessCountryList(@Header("dbstring") String dbstring);

    /*Country Migration - Task*/
    @GET("rider/profile")
    Observable<Object> getUpdateCountryMigration(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    /*Passenger Sign Up - Task*/
    @FormUrlEncoded
    @POST("rider/account/signup")
    Observable<Object> getAccessPassengerSignUp(@Header("dbstring") String dbstring, @Field("fullname") String fullname,
                                                @Field("email") String email,
                                                @Field("ccp") String ccp,
                                                @Field("tel_no") String tel_no,
                                                @Field("password") String password,
                                                @Field("country_short_name") String country_short_name,
                                                @Field("country_full_name") String country_full_name,
                                                @Field("referral") String referral,
                                                @Field("device_id") String device_id,
                                                @Field("device_type") String device_type);

    /*Driver Dashboard - Task*/
    @GET("driver/profile/dashboard")
    Observable<Object> getAccessDashboard(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    /*Update Ride Controller*/

    // Update Online Status
    @FormUrlEncoded
    @PUT("driver/profile/update-status")
    Observable<Object> getUpdateOnlineStatus(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("status") String status);

    // Update Personal Information
    @FormUrlEncoded
    @PUT("driver/profile/update-profile")
    Observable<Object> getUpdatePersonalInformation(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("name") String name, @Field("surname") String surname,
                                                    @Field("ccp") String ccp,
                                                    @Field("phone") String phone,
                                                    @Field("email") String email,
                                                    @Field("dob") String dob,
                                                    @Field("gender") String gender,
                                                    @Field("id_card") String id_card,
                                                    @Field("address") String address,
                                                    @Field("city_name") String city_name,
                                                    @Field("state") String state,
                                                    @Field("address_proof") String address_proof,
                                                    @Field("profile_pic") String profile_pic,
                                                    @Field("driver_status") String driver_status);

    // Update Licence Information
    @FormUrlEncoded
    @PUT("driver/profile/update-licence")
    Observable<Object> getUpdateLicenceInformation(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                                   @Field("reg_no") String reg_no,
                                                   @Field("licence_number") String licence_number,
                                                   @Field("issued_on") String issued_on,
                                                   @Field("expiry_on") String expiry_on,
                                                   @Field("licence_front") String licence_front,
                                                   @Field("licence_rear") String licence_rear,
                                                   @Field("driver_status") String driver_status);

    // Update Cab Information
    @FormUrlEncoded
    @PUT("driver/profile/update-cab")
    Observable<Object> getUpdateCabInformation(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                               @Field("city_id") String city_id,
                                               @Field("vehicle_type_id") String vehicle_type_id,
                                               @Field("category") String category,
                                               @Field("model_id") String model_id,
                                               @Field("model_name") String model_name,
                                               @Field("vehicle_number") String vehicle_number,
                                               @Field("color") String color,
                                               @Field("year") String year,
                                               @Field("passenger_liability") String passenger_liability,
                                               @Field("vehicle_document") String vehicle_document,
                                               @Field("vehicle_fc") String vehicle_fc,
                                               @Field("vehicle_permit") String vehicle_permit,
                                               @Field("vehicle_pollution_certificate") String vehicle_pollution_certificate,
                                               @Field("vehicle_insurance") String vehicle_insurance,
                                               @Field("vehicle_photo_front") String vehicle_photo_front,
                                               @Field("vehicle_photo_rear") String vehicle_photo_rear,
                                               @Field("driver_status") String driver_status);

    // Update Bank Information
    @FormUrlEncoded
    @PUT("driver/profile/update-bank")
    Observable<Object> getUpdateBankInformation(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("bank_id") String bank_id,
                                                @Field("bank_name") String bank_name,
                                                @Field("acc_holder_name") String acc_holder_name,
                                                @Field("acc_no") String acc_no,
                                                @Field("ifsc_code") String ifsc_code,
                                                @Field("passbook") String passbook,
                                                @Field("driver_status") String driver_status);

    /*Feedback App - Task*/
    @FormUrlEncoded
    @POST("driver/profile/app_feedback")
    Observable<Object> getUpdateAppFeedback(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                            @Field("feedback") String feedback,
                                            @Field("user") String user,
                                            @Field("mobile") String mobile,
                                            @Field("email") String email,
                                            @Field("app_version") String app_version,
                                            @Field("app_package") String app_package,
                                            @Field("mobile_os") String mobile_os,
                                            @Field("mobile_os_version") String mobile_os_version,
                                            @Field("device_id") String device_id);

    /*Request Withdraw Amount - Task*/
    @FormUrlEncoded
    @POST("driver/profile/withdraw-request")
    Observable<Object> getRequestWithdrawAmount(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("country_short_name") String country_short_name, @Field("amount") String amount);

    /*Wallet History - Task*/
    @GET("driver/profile/wallet-history")
    Observable<Object> getAccessWalletHistory(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Query("start_date") String start_date, @Query("end_date") String end_date, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    /*Earning History - Task*/
    @GET("driver/profile/earning-history")
    Observable<Object> getAccessEarningHistory(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Query("start_date") String start_date, @Query("end_date") String end_date);

    /*Generate Checkout Id - Task*/
    @FormUrlEncoded
    @POST("payment/checkout")
    Observable<Object> generateCheckoutId(@Header("Authorization") String token, @Field("amount") String amount);

    /*Make Payment- Task*/
    @FormUrlEncoded
    @POST("payment/make-server-payment")
    Observable<Object> makePayment(@Header("Authorization") String token, @Field("amount") String amount, @Field("registration_id") String registration_id);

    /*Access Payment Status- Task*/
    @GET("payment/status")
    Observable<Object> accessPaymentStatus(@Header("Authorization") String token, @Query("id") String id);

    /*Add Card Details - Task*/
    @FormUrlEncoded
    @POST("cards")
    Observable<Object> getAddCardDetails(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("card_name") String card_name,
                                         @Field("card_no") String card_no,
                                         @Field("brand") String brand,
                                         @Field("card_expiry_date") String card_expiry_date,
                                         @Field("cvv") String cvv,
                                         @Field("registration_id") String registration_id
    );

    /*Delete Card - Task*/
    @DELETE("cards/{card_id}")
    Observable<Object> getDeleteCard(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "card_id", encoded = true) String card_id);

    /*Payment Controller - End*/

    /*Wallet Detailed Earning - Task*/
    @GET("driver/profile/dashboard/{month}/{year}")
    Observable<Object> getAccessDetailedEarning(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "month", encoded = true) String month, @Path(value = "year", encoded = true) String year);

    // Send Message - Task
    @FormUrlEncoded
    @POST("driver/profile/notify")
    Observable<Object> getSendMessage(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("ride_id") String ride_id, @Field("rider_id") String rider_id, @Field("message") String message);

    // Call SOS
    @FormUrlEncoded
    @POST("driver/profile/callSOS")
    Observable<Object> getAccessCallSOS(@Header("dbstring") String dbstring, @Header("Authorization") String token,
                                        @Field("ride_id") String ride_id,
                                        @Field("lat") String lat,
                                        @Field("lng") String lng);


    // <<<<<<<<<<<<<<<<<<<<<<< Get Service >>>>>>>>>>>>>>>>>>>>>>>
    @GET("rider/category/list/{vehicle_type_id}")
    Observable<Object> getAccessVehicleType(@Header("dbstring") String dbstring,
                                            @Header("Authorization") String token,
                                            @Path(value = "vehicle_type_id", encoded = true) String vehicle_type_id,
                                            @Query("city") String city,
                                            @Query("city2") String city2,
                                            @Query("s_latitude") String s_latitude,
                                            @Query("s_longitude") String s_longitude,
                                            @Query("d_latitude") String d_latitude,
                                            @Query("d_longitude") String d_longitude,
                                            @Query("distance") String distance,
                                            @Query("time") String time,
                                            @Query("vehicle_type") String vehicle_type);

    // <<<<<<<<<<<------------------ POLY LINE  -------------------->>>>>>>>>>>
    @GET("maps/api/directions/json")
    Observable<Object> getPolyline(@Query("origin") String origin,
                                   @Query("destination") String destination,
                                   @Query("key") String key);

    /**
     * Has no dbstring or Authorization header, and authenticates only through the key query
     * parameter. The relative path resolves against this proxy's base URL, so calling it needs a
     * Retrofit instance whose base points at a host serving "maps/api/...". The latlng string is
     * sent escaped, so a value such as "1.5,2.5" goes out as "latlng=1.5%2C2.5", since Retrofit
     * escapes the comma in query values. A null latlng drops the parameter rather than failing.
     */
    @GET("maps/api/geocode/json")
    Observable<Object> getGeocode(@Query("latlng") String latlng,
                                  @Query("key") String key);

    /**
     * Follows the same pattern as the geocode and directions calls: no backend headers, only
     * placeid and key as escaped queries, resolved against the building instance's base URL. A
     * null placeid omits the parameter, so the request is still sent, and any complaint comes back
     * from the service in its response body or status rather than as a local exception. The
     * decoded Object is the service's full JSON body, so the caller must walk its nested maps to
     * find coordinates or an address.
     */
    @GET("maps/api/place/details/json")
    Observable<Object> getLatLngAddress(@Query("placeid") String placeid,
                                        @Query("key") String key);

    /**
     * The session token is sent as the Authorization header, as in the other driver calls. city
     * and city2 are separate optional queries, and either one may be null to leave it out, as may
     * lat and lng.
     */
    @GET("driver/ride/heatmap")
    Observable<Object> getAccessHeatMap(@Header("dbstring") String dbstring,
                                        @Header("Authorization") String token,
                                        @Query("city") String city,
                                        @Query("city2") String city2,
                                        @Query("lat") String lat,
                                        @Query("lng") String lng);

    /**
     * Sends dbstring but no Authorization header, so it can run before login. The country value is
     * an escaped query: "a b" becomes "country=a%20b", and null omits it entirely. Like every
     * method here, it returns an Observable that does nothing until subscribed and emits the
     * untyped response body once, so callers must cast or map it before use.
     */
    @GET("driver/account/app-setting")
    Observable<Object> getAccessAppSetting(@Header("dbstring") String dbstring,
                                           @Query("country") String country);

    // Send Fleet Message - Task
    @FormUrlEncoded
    @POST("driver/profile/fleet-notify")
    Observable<Object> getSendFleetMessage(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Field("fleet_id") String fleet_id, @Field("message") String message);

    /*Send Email Verification - Task*/
    @PUT("driver/profile/email-verification")
    Observable<Object> getSendEmailVerification(@Header("dbstring") String dbstring, @Header("Authorization") String token);

    /*Driver Notification List - Task*/
    @GET("driver/profile/notification")
    Observable<Object> getAccessNotificationList(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Query("pageSize") String pageSize, @Query("currentPage") String currentPage);

    /*Driver single show Notification List - Task*/
    @GET("driver/notification/{ride_id}")
    Observable<Object> getAccessSingleNotification(@Header("dbstring") String dbstring, @Header("Authorization") String token, @Path(value = "ride_id", encoded = true) String ride_id);
}
