package com.beldano.sdk.util.permissions;

import java.util.List;

/**
 * Answer of one XXPermissions request: exactly one of the two methods is called.
 */
public interface OnPermission {

    /**
     * At least one permission is granted; isAll tells whether all of them are.
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * None is granted; quick tells whether one of them can no longer be asked for ("don't ask
     * again", or not declared in the manifest).
     */
    void noPermission(List<String> denied, boolean quick);
}
