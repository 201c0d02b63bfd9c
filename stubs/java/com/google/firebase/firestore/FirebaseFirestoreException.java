// Stand-in for Cloud Firestore (a document server): the error handed to snapshot listeners.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
