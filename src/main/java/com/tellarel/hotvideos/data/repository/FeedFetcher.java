package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.network.ApiService;

import io.reactivex.Flowable;

/**
 * Thin wrapper around the single-page feed request; holds no state besides the injected token.
 */
public class FeedFetcher {
    private static final String TAG = FeedFetcher.class.getSimpleName();

    private ApiService apiService;
    private String accessToken;

    public FeedFetcher(ApiService apiService, String accessToken) {
        this.apiService = apiService;
        this.accessToken = accessToken;
    }

    /**
     * limit and after are passed through unchanged. The field list matches the one FeedCache uses,
     * so both produce the same Feed shape.
     */
    public Flowable<FeedResponse> fetchFeed(String pageId, String limit, String after) {
        return apiService.getFeed(
                pageId,
                "name,source,message,full_picture,id,parent_id,created_time,likes.summary(true).limit(0),from{name, picture.type(large)},link",
                accessToken,
                limit,
                after);
    }
}
