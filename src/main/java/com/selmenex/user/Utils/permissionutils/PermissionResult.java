/*
 * Callback for the three outcomes of a permission request.
 */
package com.selmenex.user.Utils.permissionutils;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
