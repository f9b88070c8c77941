package com.renrofen.textme3.api.tml.c;

import com.renrofen.textme3.api.phoneNumber.response.NumberLinkInfo;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.QueryMap;

import rx.Observable;

// SafeDK resolves this interface by its class descriptor, so its name is fixed.
public interface a {
    /**
     * The path lives in the base URL given to the adapter, so the request hits its root and
     * carries only the query map.
     */
    @GET("/")
    Observable<NumberLinkInfo> getTML(@Header("Authorization") String authHeader, @QueryMap Map<String, String> queryMap);
}
