// Stand-in for Firebase Authentication (firebase-auth is not served here): a plain sign-in stand-in with
// its accounts, by email and password, in memory while the process runs.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String[]> accounts = new HashMap<>(); // email -> {password, uid}
    private String uid;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void signOut() {
        uid = null;
    }

    /**
     * Accepts any password, unlike Firebase, which rejects ones shorter than six characters.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            // Fails with a plain Exception, where Firebase gives a
            // FirebaseAuthUserCollisionException.
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        accounts.put(email, new String[]{password, UUID.randomUUID().toString().replace("-", "")});
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account = accounts.get(email);
        if (account == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this email."));
        }
        if (!account[0].equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        uid = account[1];
        return Tasks.forResult(new AuthResult() {
        });
    }
}
