/*
 * Runs when the messaging instance token is created or changes. It fetches the current token, logs
 * it, and stores it in AppData.mStringNotificationToken so other code can read it.
 */
package com.pelmelix.Gets.Firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Util.Logger;

public class FCMInstanceIDListener extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Logger.e("FCMInstanceIDListenertoken  ",refreshedToken);
        AppData.mStringNotificationToken = refreshedToken;
    }
}
