/*
 * Stand-in for Firebase Instance ID's result (no Google Play services here).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
