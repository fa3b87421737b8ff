// Stand-in for Cloud Firestore (the served library lacks what the app calls): only the member the
// sign-in screen calls. The screen holds an instance and makes no calls on it.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }
}
