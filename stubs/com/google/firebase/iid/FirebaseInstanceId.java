/*
 * Stand-in for Firebase Instance ID (firebase-iid, not served here; the real one registers the
 * app with Google's servers): gives this app instance a random token, made once per process.
 * Tasks complete on the main looper.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.call(new Callable<InstanceIdResult>() {
            @Override
            public InstanceIdResult call() {
                return new InstanceIdResult(token);
            }
        });
    }
}
