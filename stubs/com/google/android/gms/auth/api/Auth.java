// Stand-in for Google sign-in's Auth entry point (no Play services on this host). play-services-auth stays for
// GoogleSignIn and its options; tools/AndroidPrep.java leaves this served class out, so this one is loaded. It keeps the
// served client builder (zbb) of GOOGLE_SIGN_IN_API, which the served GoogleSignInClient builds its client with.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

/**
 * Offers only signOut, which clears the stored account and returns a result that is already
 * complete.
 */
public final class Auth {
    /** GoogleSignInClient (served) names its API by this field. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new zbb(), new Api.ClientKey<>());

    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        /** Forgets the Google account that this device keeps, so GoogleSignIn.getLastSignedInAccount is null, and answers success. */
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // zbn: play-services-auth 20.7.0's keeper of the signed-in account (its store and its cached copy), which
            // GoogleSignIn.getLastSignedInAccount reads.
            zbn.zbc(client.getContext()).zbd();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }
}
