/*
 * Reads and writes the current user under the key current_user in the shared global cache.
 * getCurrentUser returns null when nothing is stored or the read fails.
 */
package com.qihoo.esv.sdk.huawei.utils.digest;

import com.qihoo.esv.sdk.huawei.bean.EsvUserInfo;

public final class UserCache {
    public static EsvUserInfo getCurrentUser() {
        return (EsvUserInfo) GlobalCacheProvider.getGlobalCache().get("current_user");
    }

    public static EsvUserInfo setCurrentUser(EsvUserInfo user) {
        GlobalCacheProvider.getGlobalCache().put("current_user", user);
        // Returns the given user even when the write failed.
        return user;
    }
}
