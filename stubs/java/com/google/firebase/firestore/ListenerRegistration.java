// Stand-in for Cloud Firestore (a document server): the handle that ends a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
