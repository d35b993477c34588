/*
 * Stand-in for Firebase Cloud Messaging's topic calls (no Google Play services here): the topics
 * this install is subscribed to are kept, as the real service keeps them per install.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseStore;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    public static final String TOPICS = "topics";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(FirebaseStore.preferences().getStringSet(TOPICS, new HashSet<>()));
        topics.add(topic);
        FirebaseStore.preferences().edit().putStringSet(TOPICS, topics).apply();
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Set<String> topics = new HashSet<>(FirebaseStore.preferences().getStringSet(TOPICS, new HashSet<>()));
        topics.remove(topic);
        FirebaseStore.preferences().edit().putStringSet(TOPICS, topics).apply();
        return Tasks.forResult(null);
    }
}
