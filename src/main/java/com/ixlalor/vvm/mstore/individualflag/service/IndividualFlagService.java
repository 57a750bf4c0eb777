/*
 * Retrofit interface that sets (PUT) or removes (DELETE) a named flag on a stored object within a
 * box. The body is ignored, so only the HTTP status matters.
 */
package com.ixlalor.vvm.mstore.individualflag.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.HeaderMap;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IndividualFlagService {

    /**
     * All three path values are declared encoded, so Retrofit inserts them as given. Callers must
     * pass strings that are already percent-encoded.
     */
    @PUT("{boxId}/objects/{objectId}/flags/{flagName}")
    Call<Void> markIndividualFlag(@Path(value = "boxId", encoded = true) String boxId,
                                  @Path(value = "objectId", encoded = true) String objectId,
                                  @Path(value = "flagName", encoded = true) String flagName,
                                  @HeaderMap Map<String, String> headers);

    /**
     * Same path as markIndividualFlag. DELETE clears the flag that PUT sets.
     */
    @DELETE("{boxId}/objects/{objectId}/flags/{flagName}")
    Call<Void> deleteIndividualFlag(@Path(value = "boxId", encoded = true) String boxId,
                                    @Path(value = "objectId", encoded = true) String objectId,
                                    @Path(value = "flagName", encoded = true) String flagName,
                                    @HeaderMap Map<String, String> headers);

}
