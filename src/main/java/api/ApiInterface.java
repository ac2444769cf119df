package api;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Event registration API (R.string.url_api).
 */
public interface ApiInterface {

    @Multipart
    @POST("event/register")
    Call<ApiResponse> registerEvent(@Part("method") RequestBody method,
                                    @Part("bloodGroup") RequestBody bloodGroup,
                                    @Part("donationCount") RequestBody donationCount,
                                    @Part("lastDonationDate") RequestBody lastDonationDate,
                                    @Part("nextDonationDate") RequestBody nextDonationDate,
                                    @Part("pmiRegNo") RequestBody pmiRegNo,
                                    @Part("rhesus") RequestBody rhesus,
                                    @Part("datebirth") RequestBody datebirth,
                                    @Part("date") RequestBody date,
                                    @Part("eventID") RequestBody eventID,
                                    @Part("eventName") RequestBody eventName,
                                    @Part("name") RequestBody name,
                                    @Part("phoneNumber") RequestBody phoneNumber,
                                    @Part("selectedHour") RequestBody selectedHour,
                                    @Part("timestamp") RequestBody timestamp,
                                    @Part("uid") RequestBody uid,
                                    @Part("venue") RequestBody venue);

    @Multipart
    @POST("event/cancel")
    Call<ApiResponse> cancelRegistration(@Part("eventID") RequestBody eventID,
                                         @Part("uid") RequestBody uid,
                                         @Part("selectedHour") RequestBody selectedHour);
}
