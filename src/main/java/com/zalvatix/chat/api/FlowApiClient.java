package com.zalvatix.chat.api;

import com.zalvatix.chat.model.account.Account;
import com.zalvatix.chat.model.file.FileResponse;
import com.zalvatix.chat.model.file.FileUploadPackage;
import com.zalvatix.chat.model.organization.OrganizationsResponse;
import com.zalvatix.chat.model.role.Roles;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The account part of the server's REST API (account, organizations, members, files), relative
 * to CommonConstants.serverUrl().
 */
public interface FlowApiClient {

    @GET("account")
    Call<Account> getAccountSync();

    @PUT("account")
    Observable<Account> updateAccount(@Body Account account);

    @GET("organizations")
    Call<OrganizationsResponse> getOrganizations();

    /** The organization's roles and the accounts of its members. */
    @GET("organizations/{org_id}/roles")
    Call<Roles> getRolesSync(@Path("org_id") int orgId);

    /** The form (url and fields) to post a file to before it is created with createFile. */
    @GET("organizations/{org_id}/files/upload_parameters")
    Observable<FileUploadPackage> getFileUploadParameters(@Path("org_id") int orgId);

    @POST("organizations/{org_id}/files")
    Observable<FileResponse> createFile(@Path("org_id") int orgId, @Body FileResponse file);

    /** Exchanges the sign-in code for {"access_token": ..., "token_type": "bearer"} (ActAuthenticator). */
    @FormUrlEncoded
    @POST("oauth/token")
    Observable<JsonObject> getAccessToken(@Field("grant_type") String grantType, @Field("code") String code,
                                          @Field("client_id") String clientId, @Field("redirect_uri") String redirectUri);
}
