/*
 * Declares the backend's HTTP endpoints as Retrofit method signatures, with relative paths
 * resolved against the Retrofit base URL. Annotations fix the verb, the path, and whether each
 * argument travels as a query parameter, a url-encoded form field or a multipart part. Every
 * method except registerDevice returns an RxJava Observable, so its request runs when something
 * subscribes. registerDevice returns a Call, which the caller executes or enqueues. Several paths
 * are declared twice with different parameters, so callers choose which arguments to send.
 */
package com.dalletix.quotes.api;

import com.dalletix.quotes.models.ActionResult;
import com.dalletix.quotes.models.Article;
import com.dalletix.quotes.models.BoosterResult;
import com.dalletix.quotes.models.ContentData;
import com.dalletix.quotes.models.ContentUpload;
import com.dalletix.quotes.models.LikeLog;
import com.dalletix.quotes.models.Notification;
import com.dalletix.quotes.models.NotificationState;
import com.dalletix.quotes.models.Profile;
import com.dalletix.quotes.models.RatingResult;
import com.dalletix.quotes.models.RatingResultPhoto;
import com.dalletix.quotes.models.RemoteConfigResult;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.models.Winners;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiInterface {

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller executes or
     * enqueues it; both arguments go in the query string.
     */
    @GET("client/device")
    Call<ActionResult> registerDevice(@Query("deviceToken") String deviceToken, @Query("firebase") boolean firebase);

    @GET("client/remoteConfig")
    Observable<RemoteConfigResult> clientRemoteConfig(@Query("v") String versionCode, @Query("l") String lang, @Query("c") String city);

    /**
     * Same path as the overload below; this one sends no query parameters.
     */
    @GET("client/check")
    Observable<User> userData();

    @GET("client/check")
    Observable<User> userData(@Query("deviceToken") String deviceToken, @Query("tz_offset") int tz_offset, @Query("firebase") boolean firebase);

    @FormUrlEncoded
    @POST("client/auth")
    Observable<User> userAuth(@Field("password") String password, @Field("token") String token);

    /**
     * Mixes a form field with a query parameter: Retrofit repeats exclude[] once per array
     * element, so excludes {4, 9} appends exclude[]=4&exclude[]=9, and an empty array appends
     * none.
     */
    @FormUrlEncoded
    @POST("client/auth")
    Observable<User> userAuth(@Field("accessToken") String accessToken, @Query("exclude[]") int... excludes);

    /**
     * Each map entry becomes one form field, so the caller decides which fields are sent; Retrofit
     * rejects null keys or values in a FieldMap.
     */
    @FormUrlEncoded
    @POST("client/setup")
    Observable<User> userSetup(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("client/update")
    Observable<User> userUpdate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("client/recovery")
    Observable<User> userRecovery(@Field("email") String email);

    @FormUrlEncoded
    @POST("client/mainPhoto")
    Observable<User> userMainPhoto(@Field("mainId") int id);

    @GET("client/profile")
    Observable<User> userProfile(@Query("profile") String id);

    @FormUrlEncoded
    @POST("client/search")
    Observable<List<User>> userSearch(@Query("token") String token, @Field("age") String age, @Field("gender") String gender, @Field("cityId") String cityId);

    /**
     * Called with no arguments, the varargs array is empty and no exclude[] parameter is sent.
     */
    @GET("feed/profiles")
    Observable<List<Profile>> loadUsers(@Query("exclude[]") int... excludes);

    @GET("feed/videos")
    Observable<List<ContentData>> loadFeed(@Query("exclude[]") int... excludes);

    @GET("feed/uploaded")
    Observable<List<ContentData>> loadUploaded(@Query("offset") int offset);

    @GET("feed/articles")
    Observable<List<Article>> loadNews(@Query("lang") String lan, @Query("offset") int offset);

    /**
     * The platform parameter is fixed in the path string and sent with every call, alongside the
     * form fields.
     */
    @FormUrlEncoded
    @POST("content/add?platform=2")
    Observable<ContentData> contentAdd(@Field("type") String type, @Field("link") String link);

    /**
     * Same request as the overload above, plus a text form field.
     */
    @FormUrlEncoded
    @POST("content/add?platform=2")
    Observable<ContentData> contentAdd(@Field("type") String type, @Field("link") String link, @Field("text") String text);

    @FormUrlEncoded
    @POST("content/delete")
    Observable<ActionResult> contentDelete(@Field("id") int id);

    /**
     * Sent as multipart/form-data; the caller builds the Part, including its form name and file
     * name.
     */
    @Multipart
    @POST("content/upload")
    Observable<ContentUpload> contentUpload(@Part MultipartBody.Part file);

    @GET("notification/feed")
    Observable<List<Notification>> notifications(@Query("offset") int offset);

    /**
     * withoutr is sent as true or false, and ids expands to one id[] parameter per element.
     */
    @POST("like/like")
    Observable<ActionResult> actionLike(@Query("withoutr") boolean withoutResponse, @Query("id[]") int... ids);

    @POST("like/dislike")
    Observable<ActionResult> actionDislike(@Query("withoutr") boolean withoutResponse, @Query("id[]") int... ids);

    /**
     * Unlike the like and dislike calls, ids is a plain array parameter here, so callers must pass
     * an int[] and cannot list the ints separately.
     */
    @POST("like/heart")
    Observable<ActionResult> actionHeart(@Query("withoutr") boolean withoutResponse, @Query("id[]") int[] ids);

    @POST("like/view")
    Observable<ActionResult> actionView(@Query("id[]") int... ids);

    @POST("abuse")
    Observable<ActionResult> actionAbuse(@Query("id") int id);

    /**
     * The overload with an id posts to like/mark; the overload without one posts to like/markall.
     */
    @POST("like/mark")
    Observable<ActionResult> actionMark(@Query("id") int id);

    @POST("like/markall")
    Observable<ActionResult> actionMark();

    /**
     * Both loadLikes overloads hit like/index; the one with a type parameter parses the body as
     * Article items instead of ContentData.
     */
    @GET("like/index")
    Observable<List<ContentData>> loadLikes(@Query("offset") int offset);

    @GET("like/index")
    Observable<List<Article>> loadLikes(@Query("offset") int offset, @Query("type") String type);

    @GET("like/log")
    Observable<List<LikeLog>> actionLikeLog(@Query("id") int id);

    @GET("notification/check")
    Observable<NotificationState> checkNotifications();

    /**
     * Each entry becomes a query parameter whose Integer value is sent in its string form.
     */
    @POST("client/reward")
    Observable<ActionResult> clientReward(@QueryMap Map<String, Integer> params);

    @GET("client/boost")
    Observable<BoosterResult> clientBoost();

    @GET("rating/week")
    Observable<RatingResult> ratingWeek(@Query("offset") int offset);

    @GET("rating/month")
    Observable<RatingResult> ratingMonth(@Query("offset") int offset);

    @GET("rating/day")
    Observable<RatingResult> ratingDay(@Query("offset") int offset);

    @GET("rating/photos")
    Observable<RatingResultPhoto> ratingPhotos(@Query("offset") int offset);

    @GET("rating/winners")
    Observable<Winners> ratingWinners(@Query("type") int type);

    /**
     * Ids are strings here, and each becomes its own ids[] parameter.
     */
    @GET("feed/byIds")
    Observable<List<ContentData>> loadByIds(@Query("ids[]") String... ids);

}
