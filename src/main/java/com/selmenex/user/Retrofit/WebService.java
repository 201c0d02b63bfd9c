/*
 * Declares the Retrofit endpoints the app calls, each returning a Call of WebResponse around the
 * typed payload. WebServiceFactory builds the implementation against AppConstants.BASE_URL with a
 * Gson converter, so every path here is relative to that base. SignIn and ForgotPassword carry no
 * Authorization header; every other call takes one. The calls that choose or delete a vehicle or
 * card are typed to return the whole list, while the adds return an untyped body.
 */
package com.selmenex.user.Retrofit;

import com.selmenex.user.Models.CreditCard_Model;
import com.selmenex.user.Models.FirebaseToken;
import com.selmenex.user.Models.My_Orders;
import com.selmenex.user.Models.Notification_Model;
import com.selmenex.user.Models.PricePerGallons;
import com.selmenex.user.Models.ServiceCharges;
import com.selmenex.user.Models.User;
import com.selmenex.user.Models.Vehicle_Model;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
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
 * Every call the app makes to its server. The authorization argument is "Bearer " + token.
 */
public interface WebService {

    /**
     * The RequestBody goes out as given, so the caller sets its JSON and media type;
     * AppTestBase.storeSession builds the email and password JSON this way and keeps body.token as
     * the session.
     */
    @POST("auth/signin")
    Call<WebResponse<User>> SignIn(@Body RequestBody body);

    /**
     * FormUrlEncoded makes Retrofit send the email as an application/x-www-form-urlencoded field
     * rather than JSON.
     */
    @FormUrlEncoded
    @POST("auth/forgot-password")
    Call<WebResponse<Object>> ForgotPassword(@Field("email") String email);

    /**
     * Takes only the header; Gson reads the answer body as an untyped Object.
     */
    @POST("auth/logout")
    Call<WebResponse<Object>> Logout(@Header("Authorization") String authorization);

    @POST("auth/change-password")
    Call<WebResponse<Object>> ChangePassword(@Header("Authorization") String authorization, @Body RequestBody body);

    @Multipart
    @POST("user/profile")
    Call<WebResponse<User>> UpdateProfile(@Header("Authorization") String authorization,
                                          @Part("description") RequestBody description,
                                          @Part("firstName") RequestBody firstName,
                                          @Part("isImageUpdated") RequestBody isImageUpdated,
                                          @Part("lastName") RequestBody lastName,
                                          @Part("phoneNumber") RequestBody phoneNumber,
                                          @Part MultipartBody.Part profilePicture);

    /**
     * Returns a single FirebaseToken object, not a list.
     */
    @GET("user/firebase-token")
    Call<WebResponse<FirebaseToken>> GetFirebaseToken(@Header("Authorization") String authorization);

    @GET("vehicles")
    Call<WebResponse<ArrayList<Vehicle_Model>>> getAllUserVehicles(@Header("Authorization") String authorization);

    @POST("vehicles")
    Call<WebResponse<Object>> AddVehicle(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Retrofit fills {uuid} from the argument and URL-encodes it; the answer is typed as the
     * vehicle list, so a caller can redraw from it without a second fetch.
     */
    @PUT("vehicles/{uuid}/primary")
    Call<WebResponse<ArrayList<Vehicle_Model>>> selectVehicle(@Header("Authorization") String authorization, @Path("uuid") String uuid);

    @DELETE("vehicles/{uuid}")
    Call<WebResponse<ArrayList<Vehicle_Model>>> deleteVehicle(@Header("Authorization") String authorization, @Path("uuid") String uuid);

    @GET("cards")
    Call<WebResponse<ArrayList<CreditCard_Model>>> getAllUserCreditCards(@Header("Authorization") String authorization);

    @POST("cards")
    Call<WebResponse<Object>> AddCreditCard(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * CardsTest expects the checked radio to move to the chosen card after this call.
     */
    @PUT("cards/{uuid}/default")
    Call<WebResponse<ArrayList<CreditCard_Model>>> selectCreditCard(@Header("Authorization") String authorization, @Path("uuid") String uuid);

    /**
     * CardsTest also calls this directly by uuid, outside the UI, to empty the card list.
     */
    @DELETE("cards/{uuid}")
    Call<WebResponse<ArrayList<CreditCard_Model>>> deleteCreditCard(@Header("Authorization") String authorization, @Path("uuid") String uuid);

    @GET("cards/default")
    Call<WebResponse<CreditCard_Model>> getDefualtCard(@Header("Authorization") String authorization);

    /**
     * The body is untyped, so Gson yields whatever JSON shape the server sends, such as a String
     * or a map.
     */
    @GET("payments/client-token")
    Call<WebResponse<Object>> getClientToken(@Header("Authorization") String authorization);

    /**
     * limit and offset go in the query string; for example limit=10 and offset=20 requests
     * ?limit=10&offset=20, the third page of ten.
     */
    @GET("notifications")
    Call<WebResponse<ArrayList<Notification_Model>>> getAllNotifications(@Header("Authorization") String authorization,
                                                                        @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Paged the same way as notifications.
     */
    @GET("orders")
    Call<WebResponse<ArrayList<My_Orders>>> getOrderHistory(@Header("Authorization") String authorization,
                                                           @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Unlike the other posts, the answer is typed as the created order.
     */
    @POST("orders")
    Call<WebResponse<My_Orders>> PlaceOrder(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * The order to cancel travels in the body, not the path.
     */
    @POST("orders/cancel")
    Call<WebResponse<Object>> CancelOrder(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * A PUT with no body; only the path uuid names the order.
     */
    @PUT("orders/{uuid}/extend")
    Call<WebResponse<Object>> ExtendOrder(@Header("Authorization") String authorization, @Path("uuid") String uuid);

    @POST("orders/pay")
    Call<WebResponse<Object>> PayOrder(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * uuid goes in the path while rating and remarks go as form fields; the int rating is sent as
     * its decimal text.
     */
    @FormUrlEncoded
    @POST("orders/{uuid}/rate")
    Call<WebResponse<Object>> RateService(@Header("Authorization") String authorization, @Path("uuid") String uuid,
                                          @Field("rating") int rating, @Field("remarks") String remarks);

    /**
     * Prices arrive as a list of PricePerGallons.
     */
    @GET("prices")
    Call<WebResponse<ArrayList<PricePerGallons>>> getPricePerGallons(@Header("Authorization") String authorization);

    /**
     * Service charges arrive as one object.
     */
    @GET("service-charges")
    Call<WebResponse<ServiceCharges>> getServiceCharges(@Header("Authorization") String authorization);
}
