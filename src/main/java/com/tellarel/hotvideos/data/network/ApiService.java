/*
 * Declares the GET endpoints of a versioned HTTP API for use with Retrofit, which builds the
 * implementation and turns each call into a request, putting @Path arguments into the URL path and
 * @Query arguments into the query string. Every endpoint takes an access token, and replies arrive
 * as RxJava streams: a Flowable for one page's posts and Observables for the rest.
 */
package com.tellarel.hotvideos.data.network;

import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.model.PageInfo;
import com.tellarel.hotvideos.data.model.PageResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * page_id is substituted into the path. after is the paging cursor of the previous reply.
     */
    @GET("v2.11/{page_id}/posts")
    Flowable<FeedResponse> getFeed(@Path("page_id") String pageId,
                                             @Query("fields") String fields,
                                             @Query("access_token") String token,
                                             @Query("limit") String limit,
                                             @Query("after") String after);

    /**
     * ids names several pages in one request, so the reply is decoded as a map of FeedResponse
     * values instead of a single one.
     */
    @GET("v2.11/posts")
    Observable<Map<String, FeedResponse>> getFeedFromMultiplePages(@Query("ids") String ids,
                                                          @Query("fields") String fields,
                                                          @Query("limit") String limit,
                                                          @Query("access_token") String token);

    @GET("v2.11")
    Observable<Map<String, Page>> getPageInformation(@Query("ids") String ids,
                                            @Query("fields") String fields,
                                            @Query("access_token") String token);

    /**
     * Reads the me/likes list for the token; after is the cursor from the previous reply, and
     * Retrofit leaves a null query argument out of the URL, so passing null asks for the first
     * batch.
     */
    @GET("v2.11/me/likes")
    Observable<PageResponse> getUserLikesPages(@Query("access_token") String token,
                                            @Query("after") String after,
                                            @Query("limit") String limit);

    /**
     * As in the other endpoints, the limit goes in as a string, so callers pass the number already
     * formatted.
     */
    @GET("v2.11/search")
    Observable<PageInfo> searchPageByQuery(@Query("q") String query,
                                  @Query("access_token") String accessToken,
                                  @Query("type") String type,
                                  @Query("limit") String limit);
}
