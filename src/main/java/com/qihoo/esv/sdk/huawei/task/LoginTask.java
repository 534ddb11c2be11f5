package com.qihoo.esv.sdk.huawei.task;

import com.qihoo.esv.sdk.huawei.bean.EsvUserInfo;
import com.qihoo.esv.sdk.huawei.utils.digest.UserCache;

/**
 * Logs the cached user (its Q and T) in; the reply's data carries sid and push_alias.
 */
public final class LoginTask {

    public void execute(RequestCallback callback) {
        EsvUserInfo user = UserCache.getCurrentUser();
        if (user == null) {
            // With no cached user, onError(-1) runs at once on the calling thread, and no request
            // is sent.
            callback.onError(-1);
            return;
        }
        CloudApi.post(CloudApi.LOGIN, CloudApi.params("Q", user.getQ(), "T", user.getT()), callback);
    }
}
