/*
 * Background job that fetches the post-login point-of-sale data for a logged-in user. It returns
 * null otherwise.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask;

import com.dalmenia.betdroid_lib.data.background_job.BackgroundJob;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosData;
import com.dalmenia.betdroid_lib.pos.PosManager;

public class PostLoginPosDataUpdateTask extends BackgroundJob<PosData> {

    @Override
    protected PosData requestData() {
        PosData posData = null;
        // Exceptions from the login check or the fetch are swallowed and produce the same null as
        // a logged-out user.
        try {
            if (Authorize.instance().isLoggedIn()) {
                posData = PosManager.instance().getPostLoginPosData();
            }
        }
        catch (Exception ex) {
        }
        return posData;
    }
}
