package com.dalmenia.betdroid_lib.betslip;

import com.dalmenia.betdroid_lib.freebet.FreeBet;

import java.util.List;

/**
 * A part of the bet slip screen that the placement logic tells about free bets and quick bets.
 */
public interface BetSlipController {

    void setupFreebetMode(boolean isFreebetModeOn, List<FreeBet> freebets, FreeBet selectedFreebet,
                          Betting.BetSlipMode mode, Betting.BetSlipType type);

    void setupQuickbetMode();
}
