/*
 * Part of the stand-in for the Firebase push client (no Google Play services here): where the
 * stand-in keeps its state, the app's own preferences file for Firebase.
 */
package com.google.firebase;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirebaseStore {
    private FirebaseStore() {
    }

    public static SharedPreferences preferences() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context.getSharedPreferences("com.google.firebase", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep Firebase state in", e);
        }
    }
}
