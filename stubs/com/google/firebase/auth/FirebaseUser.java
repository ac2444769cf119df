// Stand-in for Firebase Authentication's FirebaseUser (not served): an email account kept in memory.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    private String displayName;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** The user's own entry followed by the email/password provider, whose uid is the email. */
    public List<? extends UserInfo> getProviderData() {
        UserInfo password = new UserInfo() {
            @Override
            public String getUid() {
                return email;
            }

            @Override
            public String getProviderId() {
                return "password";
            }
        };
        return Arrays.asList(this, password);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        // A null name leaves the old one in place here, whereas in Firebase setting the display
        // name to null removes it.
        if (request.getDisplayName() != null) {
            displayName = request.getDisplayName();
        }
        return FirebaseAuth.completeOnMainThread(null);
    }
}
