/*
 * A Retrofit interface for the manual identity verification endpoints. It fetches paginated
 * document specifications, uploads a document for a customer as a multipart request tied to a
 * specification ID, and sends a PATCH to the customer's profile to complete the submission. Each
 * method returns a Retrofit Call, so the caller decides whether to execute it synchronously or
 * enqueue it.
 */
package com.lordedex.api.data.verification.network;

import com.lordedex.api.data.verification.network.json.DocumentSpecificationJson;
import com.lordedex.api.data.verification.network.json.DocumentSubmissionJson;
import com.lordedex.api.data.verification.network.json.DocumentSubmissionRequestJson;
import com.lordedex.api.impl.responses.Paginated;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface IdentityVerificationApiService {

    @GET("/api/v3/manual_identity_verification_document_specifications/")
    Call<Paginated<DocumentSpecificationJson>> fetchDocumentSpecifications();

    @GET
    Call<Paginated<DocumentSpecificationJson>> fetchDocumentSpecifications(@Url String url);

    /**
     * The specification ID travels as its own text form part next to the file part.
     */
    @Multipart
    @POST("/api/v3/manual_identity_verification_profiles/{customerId}/documents")
    Call<Void> uploadVerificationDocument(@Path("customerId") long customerId,
                                          @Part("document_specification_id")
                                                  String documentSpecificationIdString,
                                          @Part MultipartBody.Part document);

    /**
     * The PATCH response body is deserialized into DocumentSubmissionJson.
     */
    @PATCH("/api/v3/manual_identity_verification_profiles/{customerId}/")
    Call<DocumentSubmissionJson> completeDocumentSubmission(@Path("customerId") long customerId,
                                                            @Body DocumentSubmissionRequestJson request);
}
