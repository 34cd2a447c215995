/*
 * Lazily created single holder of the app-wide "cyrivel_prfrence" file, opened through the
 * application context, that stores the last account to log in.
 */
package com.evbevio.cyrivel.dao;

import android.content.Context;

import com.evbevio.cyrivel.ApplicationLike;

public class CommonPrefrence extends BaseRefrence {

    private static CommonPrefrence commonPrefrence;

    /**
     * The first call creates the object and opens the file; later calls return that same object.
     */
    public static CommonPrefrence getInstance() {
        if (null == commonPrefrence) {
            commonPrefrence = new CommonPrefrence();
        }
        return commonPrefrence;
    }

    private CommonPrefrence() {
        preferences = ApplicationLike.getApplicationContext().getSharedPreferences(
                "cyrivel_prfrence", Context.MODE_PRIVATE);
    }

    String lastLoginAccount;

    public String getLastLoginAccount() {
        // Returns "" when no account has been saved yet.
        return getString("lastLoginAccount", "");
    }

    public boolean setLastLoginAccount(String lastLoginAccount) {
        // Returns the commit result, which is false if the write failed.
        return setString("lastLoginAccount", lastLoginAccount);
    }

}
