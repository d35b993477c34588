/*
 * Stand-in for Firebase Instance ID (no Google Play services here): an instance id and a push
 * token are made once per install and kept.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStore;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, which gets the token from its servers later, this returns a completed task
     * with locally made random values.
     */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = FirebaseStore.preferences();
        if (!preferences.contains("id")) {
            preferences.edit()
                    .putString("id", UUID.randomUUID().toString())
                    .putString("token", UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        final String id = preferences.getString("id", "");
        final String token = preferences.getString("token", "");
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
