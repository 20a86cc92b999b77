/*
 * Retrofit interface that fetches one owner's video as an unparsed body, filling both ids into the
 * path and sending a fixed User-Agent.
 */
package com.tellarel.hotvideos.data.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VideoSourceService {

    @GET("{owner_id}/videos/{video_id}")
    @Headers("User-Agent: Chrome")
    Observable<ResponseBody> getVideoSource(@Path("owner_id") String owner_id, @Path("video_id") String video_id);
}
