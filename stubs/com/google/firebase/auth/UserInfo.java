// Stand-in for Firebase Authentication's UserInfo (not served): one provider's view of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();
}
