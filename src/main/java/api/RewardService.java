package api;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Reward claim API (R.string.tranquil_backend_api).
 */
public interface RewardService {

    @Multipart
    @POST("reward/claim")
    Call<ClaimResponse> claimReward(@Part("uid") RequestBody uid,
                                    @Part("rewardId") RequestBody rewardId);
}
