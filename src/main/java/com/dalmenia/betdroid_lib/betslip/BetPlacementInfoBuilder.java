/*
 * Turns the current bet slip state into the request object used for bet placement.
 * buildBetPlacementInfosForStake reads language, currency, mode, live state and checked bets from
 * the slip and application, and picks the bets for the request. makeBetPlacementInfo fills one
 * BetPlacementInfo into index 0 of a one-element array. The mode parameter given to the
 * constructor is copied into each built info, and isBetProtectorEnabled decides whether the slip's
 * accepted protector is attached.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtection;
import com.dalmenia.betdroid_lib.betslip.betprotector.BetProtector;
import com.dalmenia.betdroid_lib.brandconfig.AppConfig;
import com.dalmenia.betdroid_lib.login.Authorize;
import com.dalmenia.betdroid_lib.pos.PosManager;
import com.dalmenia.betdroid_lib.settings.NotificationOptions;
import com.dalmenia.betdroid_lib.util.BwinLanguage;

import java.util.List;

public class BetPlacementInfoBuilder {
	private Context mContext;
	private AbstractBetSlip mBetSlip;
	private String mModeParam;

	public BetPlacementInfoBuilder(Context context, AbstractBetSlip betSlip, String modeParam)
	{
		mContext = context;
		mBetSlip = betSlip;
		mModeParam = modeParam;
	}

	/**
	 * In SINGLE mode only the bet whose signature matches case-insensitively is sent, with its own
	 * live flag; other modes send all checked bets with the slip's live flag.
	 */
	protected BetPlacementInfo[] buildBetPlacementInfosForStake(
			                                            String signature,
			                                            NotificationOptions notificationOptions)
	{
		String language = BwinLanguage.getLanguagePrefix();
		BetProtection betProtection = mBetSlip.getBetProtection();
		boolean isLive = mBetSlip.isLive();
		boolean isFreeBetMode = mBetSlip.hasFreebet();
		int taxationModel = Betting.TaxationModel.NO.index;
		if(PosManager.instance().isShowUserTax())
		{
			taxationModel = Betting.TaxationModel.ON_WINNINGS.index;
		}
        String currency = BetdroidApplication.instance().getUserData().getBalance().getCurrency();
		// Double-bet prevention is always DISABLED for infos built here.
		Betting.DoubleBetPrevention prevention = Betting.DoubleBetPrevention.DISABLED;
		Betting.OddsChangesAcceptance acceptance = mBetSlip.getBettingSettings().getOddsChangesAcceptance();
		Betting.BetSlipMode mode = mBetSlip.getBetSlipMode();
		List<BetWrapper> betList = mBetSlip.getCurrentCheckedBets();
		// Each makeBetPlacementInfo call writes index 0, so with several matching signatures the
		// last one wins, and with none the element stays null.
		BetPlacementInfo[] infos = new BetPlacementInfo[1];
		boolean isQuickBet = mBetSlip instanceof QuickBetSlip;

		if (mode == Betting.BetSlipMode.SINGLE)
		{
			for (BetWrapper bet: betList)
			{
				if (bet.getSignature().equalsIgnoreCase(signature))
				{
					int indexBet = betList.indexOf(bet);
					// subList(indexBet, indexBet + 1) is a view holding exactly that bet; e.g.
					// index 2 yields the range [2, 3).
					int subListNextIndex= indexBet + 1;
					boolean isSingleBetLive = betList.get(indexBet).isLive();
					makeBetPlacementInfo(infos, currency, mode,
							acceptance, prevention, notificationOptions,
							isSingleBetLive, taxationModel, language,
							betList.subList(indexBet, subListNextIndex),
							isFreeBetMode, isQuickBet ,betProtection);
				}
			}
		}
		else
		{
			makeBetPlacementInfo(infos, currency, mode,
					acceptance, prevention, notificationOptions,
					isLive, taxationModel, language, betList,
					isFreeBetMode, isQuickBet, betProtection);
		}
		return infos;
	}

	private void makeBetPlacementInfo(BetPlacementInfo[] infos, String currency, Betting.BetSlipMode betslipMode,
									  Betting.OddsChangesAcceptance acceptance, Betting.DoubleBetPrevention prevention,
									  NotificationOptions notificationOptions, boolean isLive, int taxationModel,
									  String language, List<BetWrapper> betList, boolean isFreeBetMode, boolean isQuickBet, BetProtection betProtection) {
		// Each info gets a fresh id from Prefs and a random request UUID from its constructor.
		BetPlacementInfo bpInfo = new BetPlacementInfo(Prefs.getNextBetplacementInfoId(mContext));
		// The slip's stake is stored for every mode; a caller can override what is sent by setting
		// a max stake.
		bpInfo.setStake(mBetSlip.getStake());
		bpInfo.setCurrency(currency);
		bpInfo.setBettingMode(betslipMode);
		bpInfo.setDoubleBetPrevention(prevention);
		bpInfo.setNotificationOptions(notificationOptions);
		bpInfo.setOddsAcceptance(Betting.OddsChangesAcceptance.ACCEPT_ANY);
		bpInfo.setLive(isLive);
		bpInfo.setTaxationModel(mContext.getString(R.string.taxation_model_name));
		bpInfo.setLanguage(language);
		bpInfo.addParams(betList);
		bpInfo.setPlaceBetsCount(mBetSlip.getNumberOfPlacedBets());
		bpInfo.setSystemType(mBetSlip.mSystemBetType);
		bpInfo.setRequestModeParam(mModeParam);
		bpInfo.setQuickBet(isQuickBet);

		// A free bet is attached only when the slip reports one.
		if (isFreeBetMode)
		{
			bpInfo.setFreeBet(mBetSlip.getFreeBet());
		}

		if (isBetProtectorEnabled())
		{
			BetProtector protector = betProtection.getAcceptedProtector();

			// The enabled feature alone is not enough: the slip must also hold an accepted
			// protector.
			if(protector != null)
			{
				bpInfo.setProtector(protector);
			}
		}

		infos[0] = bpInfo;
	}
	/**
	 * Check if feature Bet Protector is enabled.
	 *
	 * Bet protector should be enabled for:
	 *  App config, Logged In user, User data and Bet slip mode
	 * @return boolean
	 */
	public boolean isBetProtectorEnabled()
	{
		BetdroidApplication application = BetdroidApplication.instance();
		// All four conditions must hold; the && chain stops at the first false one, so later
		// checks are not evaluated.
		boolean betProtectorEnabled = AppConfig.instance().getFeaturesConfig().isEnableProtector()
				&& Authorize.instance().isLoggedIn()
				&& application.getUserData().isBetProtectorEnabled()
				&& mBetSlip.isBetProtectorMode();
		return betProtectorEnabled;
	}
}
