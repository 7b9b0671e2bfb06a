/*
 * Retrofit endpoint that fetches the category response from a full URL given on each call, adding
 * the language as a query parameter.
 */
package vn.lanvetra.moreapps.retrofitapi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import vn.lanvetra.moreapps.model.DataResponse;

public interface CategoryApi {
    @GET
    Call<DataResponse> getCallListData(@Url String base_url, @Query("language") String language);
}
