package com.dalmenia.betdroid_lib.freebet;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.initialize.loadtask.PostLoginPosDataUpdateTask;
import com.dalmenia.betdroid_lib.pos.PosData;

/**
 * Keeps the user's free bets current: after a placement they are asked again and stored.
 */
public class FreeBetUIManager {

    public void updateFreeBets() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PostLoginPosDataUpdateTask task = new PostLoginPosDataUpdateTask();
                task.doUpdate();
                final PosData posData = task.getInfo();
                if (posData != null) {
                    BetdroidApplication.instance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            BetdroidApplication.instance().getFreebetStorage().setFreebets(posData.getFreeBets());
                        }
                    });
                }
            }
        }, "FreeBetUpdate").start();
    }

    /** The number the menu's free-bet badge shows: the user's free bets. */
    public int getCountForMenuBadge() {
        return BetdroidApplication.instance().getFreebetStorage().getCount();
    }
}
