/*
 * Renders a tennis event as a scoreboard view and animates the changes between successive
 * scoreboard snapshots. parseScoreboard first copies names, games, sets, points and the no-points
 * flag out of a Scoreboard into fields. getRegularView then binds a Holder and shows either a
 * static pre-match layout or a live court. The first live bind runs firstInit and posts postInit
 * until the views are measured; each later bind diffs the previous snapshot against the new one in
 * checkScoreboardDifferences. That diff queues point, game, set, tiebreak, ball and statistics
 * animators into the shared AnimatorsQueue, which execute() plays. mLastScoreboard, mLastHolder
 * and mLastLeftPlayerVerticalPosition carry state from one bind to the next, and onDestroy clears
 * them.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.pos.NoPointsConfig;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardBackgroundProvider;
import com.dalmenia.betdroid_lib.scoreboard.ScoreboardDataProvider;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Message;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;
import com.dalmenia.betdroid_lib.ui.activity.HomeActivity;
import com.dalmenia.betdroid_lib.ui.fragment.ConfirmDialogFragment;
import com.dalmenia.betdroid_lib.ui.view.TennisBallView;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.TimeHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TennisScoreboard extends PairSetsScoreboard {

	/**
	 * Pixel cap on the statistics dialog width, read once at class load from a dimension resource
	 * through the application singleton; postInit uses it to clamp widthBetweenParticipants for
	 * both dialogs.
	 */
	private static final int MAX_DIALOG_SIZE = (int) BetdroidApplication.instance().getResources()
			.getDimension(R.dimen.scoreboard_tennis_dialog_width);
	/**
	 * Font-icon glyph shown beside the not-started and suspended status texts; the finished status
	 * passes null instead, which hides the icon.
	 */
	private static final String TENNIS_ICON = FontIconSelector.getSportCharAsString(Sports.Tennis.id);

	/**
	 * Statistics shown as line-diagram dialogs, queued in this order by
	 * displayAllStatisticsCycles. Each entry is both a scores key for getScores and the suffix of
	 * the visible field "score_board.scores.<name>" that must be present.
	 */
	private final static String[] LINE_DIAGRAM_DIALOGS = {"ACES", "DOUBLE_FAULTS", "BREAKS"};

	/**
	 * Codes returned by getCurrentPeriod(): 0 not started, 1 to 5 the set being played, 6
	 * suspended, 255 finished. Most checks use "<= PERIOD_0_NOT_STARTED", so any negative code is
	 * treated as not started too.
	 */
	private static int PERIOD_0_NOT_STARTED = 0;
	private static int PERIOD_1_SET = 1;
	private static int PERIOD_2_SET = 2;
	private static int PERIOD_3_SET = 3;
	private static int PERIOD_4_SET = 4;
	private static int PERIOD_5_SET = 5;
	private static int PERIOD_6_SUSPENDED = 6;
	public static int PERIOD_255_FINISHED = 255;

	/**
	 * Message types found in Scoreboard.getMessages(). MESSAGE_SET_WON has the same number as
	 * PERIOD_255_FINISHED, but the two are compared against different fields and never against
	 * each other.
	 */
	private static final int MESSAGE_SET_WON = 255;
	private static final int MESSAGE_TIEBREAK = 248;
	private static final int MESSAGE_TIEBREAK_END = 247;

	/**
	 * Maps a period code to its label resource. Code 6 (suspended) has no entry, so
	 * parseScoreboard leaves mPeriod unchanged for it unless the scoreboard supplies its own
	 * period string.
	 */
	private static final Map<Integer, Integer> PERIODS_MAP;

	static {
		Map<Integer, Integer> map = new HashMap<>();
		map.put(PERIOD_0_NOT_STARTED, R.string.scoreboard_tennis_period_0);
		map.put(PERIOD_1_SET, R.string.scoreboard_tennis_period_1);
		map.put(PERIOD_2_SET, R.string.scoreboard_tennis_period_2);
		map.put(PERIOD_3_SET, R.string.scoreboard_tennis_period_3);
		map.put(PERIOD_4_SET, R.string.scoreboard_tennis_period_4);
		map.put(PERIOD_5_SET, R.string.scoreboard_tennis_period_5);
		map.put(PERIOD_255_FINISHED, R.string.scoreboard_tennis_period_255);
		PERIODS_MAP = Collections.unmodifiableMap(map);
	}

	/**
	 * Colour and size used for the serving indicator glyphs. INDICATOR_COLOR is white at alpha 166
	 * of 255, about 65 % opaque. INDICATOR_SIZE converts 4 dp to pixels, e.g. 8 px at display
	 * density 2.0.
	 */
	private final @ColorInt int WHITE_50 = ContextCompat.getColor(BetdroidApplication.instance(), R.color.white_50);
	private final @ColorInt int INDICATOR_COLOR = Color.argb(166, 255, 255, 255);
	private final int INDICATOR_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, BetdroidApplication
			.instance().getResources().getDisplayMetrics());

	/**
	 * Title text size handed to the line-diagram and service-points dialog builders in
	 * TennisAnimations.
	 */
	private final float DIALOG_TITLE_SIZE_DP = 14f;

	/**
	 * Short event name inserted into the login dialog text; parseScoreboard sets it only while
	 * no-points mode is active.
	 */
	private String mCurrentEventShortName = "";
	/**
	 * True when point scores must be hidden for a logged-out user. It is recomputed only when the
	 * scoreboard has POINTS periods; otherwise it keeps the previous value.
	 */
	private boolean isNoPoints;
	/**
	 * Usable width between the two participant markers, measured in postInit. It stays 0 until
	 * then, so pills sized with it before postInit get a zero maximum width.
	 */
	private float widthBetweenParticipants;

	/**
	 * Opens the login prompt when the no-points icon or the scores are tapped; the cast requires
	 * the clicked view to live in a HomeActivity.
	 */
	private final View.OnClickListener noPointsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showNoPointsDialog((HomeActivity) v.getContext());
		}
	};

	/**
	 * Single queue shared by every animation path. Callers use stop() to drop whatever is pending
	 * before queuing a more important change, and execute() to play what was queued. onDestroy
	 * sets it to null, so no live bind may follow onDestroy.
	 */
	private TennisAnimations.AnimatorsQueue mAnimators = new TennisAnimations.AnimatorsQueue();

	/**
	 * Countdown refresher created by postInit when the match has not started; refreshTime runs it.
	 * stopRefreshTimer clears it once the participants appear.
	 */
	private Runnable mRefreshEventStartedTimeTask;

	/**
	 * Previous snapshot, diffed against the next one. While it is null, the next live bind goes
	 * through firstInit instead of the diff path. mLastHolder is the holder last bound, kept for
	 * the countdown refresh.
	 */
	private Scoreboard mLastScoreboard;
	private TennisScoreboard.Holder mLastHolder;

	/**
	 * Tiebreak pill label saved after a game when a match tiebreak begins. The next point
	 * animation consumes it and resets it to null.
	 */
	private String tiebreakStringAfterPoint = null;

	/**
	 * Set to true only, when a match tiebreak is detected. It makes getLeftPlayerVerticalPosition
	 * read game values instead of point values.
	 */
	private boolean isChampionsTiebreak;
	/**
	 * Either 1 or -1: the side layout in force before the current change. It is updated only after
	 * each change's animators are built, so event texts are placed against the layout the players
	 * had before they switch.
	 */
	private int mLastLeftPlayerVerticalPosition = 1;

	@Override
	public void parseScoreboard(Context context, Scoreboard scoreboard) {
		// mEventTitle, mPeriod, mParticipants and the score fields are inherited; this method
		// refreshes all of them for the new snapshot.
		mEventTitle = scoreboard.getEvent().getName();

		// Fresh Player objects on every call, so no names or scores from an earlier snapshot
		// survive.
		mPlayer1 = new Player();
		mPlayer2 = new Player();

		// An explicit period string wins. Otherwise the numeric code is looked up in PERIODS_MAP.
		// If neither yields a label, mPeriod keeps its previous value.
		if(!StringHelper.isEmptyString(scoreboard.getPeriodString())) {
			mPeriod = scoreboard.getPeriodString();
		} else if(scoreboard.getCurrentPeriod() != null){
			Integer periodStringId = PERIODS_MAP.get(scoreboard.getCurrentPeriod());
			if(periodStringId != null) {
				mPeriod = context.getString(periodStringId);
			}
		}

		mParticipants = scoreboard.getParticipants();
		// With fewer than two participants the players keep their default values and no scores are
		// parsed at all.
		if (mParticipants.size() >= 2) {
			int[] colors = BetdroidApplication.instance().getColorTools()
					.getParticipants(Sports.Tennis.id);
			Participant participant1 = mParticipants.get(0);
			Participant participant2 = mParticipants.get(1);
			// Participants arriving without info get a shirt colour from the tennis palette, index
			// 0 for the first and 1 for the second. This changes the shared Participant objects
			// themselves.
			if(participant1.getParticipantInfo() == null) {
				ParticipantInfo info = new ParticipantInfo();
				info.setShirtColor(colors[0]);
				participant1.setParticipantInfo(info);
			}
			if(participant2.getParticipantInfo() == null) {
				ParticipantInfo info = new ParticipantInfo();
				info.setShirtColor(colors[1]);
				participant2.setParticipantInfo(info);
			}
			mPlayer1.name = participant1.getName();
			mPlayer2.name = participant2.getName();

			// Both players point at the same GAMES array; each player's value is read from it by
			// name.
			Period[] scores = scoreboard.getScores("GAMES");
			mPlayer1.scores = scores;
			mPlayer2.scores = scores;

			// A missing current period is passed to calculateSets as 0, i.e. not started.
			calculateSets(scores, scoreboard.getCurrentPeriod() != null ? scoreboard.getCurrentPeriod() : 0);

			Period[] sets = scoreboard.getScores("SETS");
			// Set counts come from the last SETS period. Integer.valueOf throws if a player's
			// value is null or not numeric.
			if (sets.length > 0) {
				mPlayer1.sets = Integer.valueOf(sets[sets.length - 1].getValue(mPlayer1.name));
				mPlayer2.sets = Integer.valueOf(sets[sets.length - 1].getValue(mPlayer2.name));
			}
			Period[] points = scoreboard.getScores("POINTS");
			// Without POINTS periods both scores become "", and isNoPoints, mScoreA and mScoreB
			// keep their values from the previous call.
			if (points.length <= 0) {
				mPlayer1.score = "";
				mPlayer2.score = "";
			} else {
				Period lastScore = points[points.length - 1];
				// Any missing piece (period, name or value) falls back to an empty score instead
				// of null, because later code calls equals and parses these strings.
				if(lastScore != null && mPlayer1.name != null && lastScore.getValue(mPlayer1.name) != null) {
					mPlayer1.score = lastScore.getValue(mPlayer1.name);
				} else {
					mPlayer1.score = "";
				}
				if(lastScore != null && mPlayer2.name != null && lastScore.getValue(mPlayer2.name) != null) {
					mPlayer2.score = lastScore.getValue(mPlayer2.name);
				} else {
					mPlayer2.score = "";
				}

				// The no-points check requires the context to be a HomeActivity, since it asks the
				// activity whether the user is logged in.
				isNoPoints = isNoPoints((HomeActivity) context, scoreboard);
				if(isNoPoints) {
					mCurrentEventShortName = scoreboard.getEvent().getEventShortName();
				}

				mScoreA = mPlayer1.score;
				mScoreB = mPlayer2.score;

				// Only the displayed mScoreA and mScoreB are blanked. mPlayer1.score and
				// mPlayer2.score keep the real points, which getLeftPlayerVerticalPosition still
				// needs to place the players.
				if(isNoPoints) {
					mScoreA = "";
					mScoreB = "";
				}
			}
		}

	}

	@Override
	public String[] getScores() {
		// Returns the game counts held on the two players as decimal strings, player 1 first.
		return new String[]{String.valueOf(mPlayer1.games), String.valueOf(mPlayer2.games)};
	}

	@Override
	protected View.OnClickListener getScoresClickListener() {
		// With no-points mode off this returns null, so tapping the scores does nothing.
		return isNoPoints ? noPointsClickListener : null;
	}

	@Override
	protected String getMiniScore(Scoreboard scoreboard) {

		// Builds an HTML fragment: the micro score, a "<br>" line break, the short period string
		// and the games as "a:b". For example, games 3 and 4 end the text with " 3:4". It stays
		// empty until parseScoreboard has created the players.
		StringBuilder score = new StringBuilder();

		if (mPlayer1 != null && mPlayer2 != null) {
			score.append(getMicroScore(scoreboard));
			score.append("<br>");
			score.append(scoreboard.getShortPeriodString());
			score.append(" ");
			score.append(mPlayer1.games);
			score.append(":");
			score.append(mPlayer2.games);
		}

		return score.toString();
	}

	@Override
	protected String getNanoScore(Scoreboard scoreboard) {
		return getMicroScore(scoreboard);
	}

	@Override @ColorInt
	protected int getServingIndicatorColor() {
		return INDICATOR_COLOR;
	}

	@Override
	protected int getServingIndicatorSize() {
		return INDICATOR_SIZE;
	}

	/**
	 * Logged-in users never get no-points mode, and a null config list also yields false. A config
	 * matches on its event id alone, or on sport id and league id together; a league match whose
	 * sport id differs does not count. The first matching config returns true.
	 */
	private boolean isNoPoints(HomeActivity activity, Scoreboard scoreboard) {
		boolean result = false;
		if (!activity.isLoggedIn()) {
			List<NoPointsConfig> noPointsConfig = BetdroidApplication.instance().getNoPointsConfigs();
			if (noPointsConfig != null) {
				Event event = scoreboard.getEvent();
				NoPointsConfig config;
				Long eventId;
				Long leagueId;
				Long sportId;
				for (int i = 0; i < noPointsConfig.size(); i++) {
					config = noPointsConfig.get(i);
					eventId = config.getEventId();
					leagueId = config.getLeagueId();
					sportId = config.getSportId();

					boolean isNoPointsEvent = false;
					boolean isNoPointLeague = false;

					if (eventId != null && eventId.equals(event.getId())) {
						isNoPointsEvent = true;
					}
					if (sportId != null && sportId.equals(event.getSportId())) {
						if (leagueId != null && leagueId.equals(event.getLeagueId())) {
							isNoPointLeague = true;
						}
					}
					if (isNoPointsEvent || isNoPointLeague) {
						return true;
					}
				}

			}
		}
		return result;
	}

	private void showNoPointsDialog(HomeActivity homeActivity) {
		// The dialog title and the confirm button both use the login button text.
		String title = homeActivity.getString(R.string.login_login_button_text);
		// The event's short name is formatted into the message, which is why parseScoreboard
		// stores it while no-points mode is on.
		String subtitle = String.format(homeActivity.getString(R.string.event_details_no_points_message), mCurrentEventShortName);
		String login = homeActivity.getString(R.string.login_login_button_text);
		String cancel = homeActivity.getString(R.string.login_cancel_button_text);

		int lineColor = ContextCompat.getColor(homeActivity, R.color.bet_active);

		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
				title, subtitle, login, cancel, lineColor, ConfirmDialogFragment.ActionType.LOGIN);

		homeActivity.getHomeFManager().showDialogFragment(dialog);
	}

	@Override
	public View getRegularView(final Context context, View convertView, final Scoreboard scoreboard, int scoreboardColor) {
		final TennisScoreboard.Holder holder;
		// A recycled view is reused only when its tag is this class's Holder. The
		// serving-indicator and info-icon setup below runs only for freshly inflated views,
		// because reused ones already carry it.
		if (convertView != null && convertView.getTag() instanceof TennisScoreboard.Holder) {
			holder = (TennisScoreboard.Holder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.scoreboard_tennis, null);

			holder = new TennisScoreboard.Holder(convertView);
			convertView.setTag(holder);

			// The first score container holds the serving indicator glyphs for both players; each
			// gets the icon-font glyph, colour and pixel size defined by this class.
			TextView indicator1 = (TextView) holder.scoreContainers[0].findViewById(R.id.player1_game_indicator);
			TextView indicator2 = (TextView) holder.scoreContainers[0].findViewById(R.id.player2_game_indicator);

			indicator1.setText("\uea58");
			indicator2.setText("\uea58");

			indicator1.setTextColor(getServingIndicatorColor());
			indicator2.setTextColor(getServingIndicatorColor());

			indicator1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());
			indicator2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getServingIndicatorSize());

			holder.infoIcon.setText("\ue970");
		}

		// Remembered so that the countdown task can redraw the status text without being given a
		// holder.
		mLastHolder = holder;

		// Live events get the animated court; all other events get the static name-and-start-time
		// layout.
		if(scoreboard.getEvent().isLive()) {
			displayLiveScoreboard(holder, scoreboard, scoreboardColor);
		} else {
			displayNonLiveScoreboard(holder, scoreboard);
		}

		return convertView;
	}

	private void displayNonLiveScoreboard(TennisScoreboard.Holder holder, Scoreboard scoreboard) {
		// Names are filled only when there are exactly two participants; the court, the shadow,
		// every score column and the live participant row are hidden.
		if(mParticipants != null && mParticipants.size() == 2) {
			holder.participant1NameMain.setText(getFormattedParticipantName(mParticipants.get(0), true, true, false));
			holder.participant2NameMain.setText(getFormattedParticipantName(mParticipants.get(1), true, true, false));
		}

		holder.courtView.setVisibility(View.GONE);
		holder.courtShadow.setVisibility(View.GONE);
		for(ViewGroup container : holder.scoreContainers) {
			container.setVisibility(View.GONE);
		}

		holder.participantsContainer.setVisibility(View.GONE);

		holder.mainContainer.setVisibility(View.VISIBLE);

		// Non-live events show their start time in place of a period.
		String startTime = UiHelper.formatTime(holder.rootView.getContext(), scoreboard.getEvent().getStartTime());
		holder.timePeriodMain.setText(startTime);

		holder.scoreContainers[0].setVisibility(View.GONE);
	}

	private void displayLiveScoreboard(TennisScoreboard.Holder holder, Scoreboard scoreboard, int scoreboardColor) {
		// The first live bind has no earlier snapshot to diff against, so it only lays out the
		// court. mLastScoreboard is tracked per instance, not per holder.
		if(mLastScoreboard == null) {
			firstInit(holder, scoreboard, scoreboardColor);
			mLastScoreboard = scoreboard;
		} else {
			// update scores
			if(scoreboard.getEvent().isLive()) {
				updateScoresView(holder.scoresContainer, holder.scoreContainers, holder.rootView.getContext(), scoreboard);
			}

			// Names, info icon and court surface are refreshed on every update, before the diff,
			// so the animations below run over current static content.
			fillParticipantsName(holder);
			displayNoPointsViews(holder);
			updateCourtBackground(holder, scoreboard);

			// Redraws the countdown text on every update while the match has not started.
			if(scoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED) {
				displayMatchNotStarted(holder, scoreboard);
			}

			// The diff must be taken before mLastScoreboard is replaced at the end of this method,
			// because the checks compare old, new and diff.
			Scoreboard diff = Scoreboard.getScoreboardDifference(mLastScoreboard, scoreboard);

			checkScoreboardDifferences(holder, diff, scoreboard, mLastScoreboard);

			// Plays whatever checkScoreboardDifferences queued; animators started directly inside
			// it (bookie and tiebreak pills) are already running.
			mAnimators.execute();

			mLastScoreboard = scoreboard;
		}
	}

	private void firstInit(final TennisScoreboard.Holder holder, final Scoreboard scoreboard, int scoreboardColor) {
		// Every score column starts hidden; updateScoresView decides which ones to show.
		for(ViewGroup group : holder.scoreContainers) {
			group.setVisibility(View.GONE);
		}
		fillParticipantsName(holder);
		displayNoPointsViews(holder);
		if(!scoreboard.getEvent().isLive()) {
			displayNonLiveScoreboard(holder, scoreboard);
		} else {
			holder.participantsContainer.setVisibility(View.VISIBLE);
			holder.mainContainer.setVisibility(View.GONE);
			holder.courtView.setVisibility(View.VISIBLE);
			holder.courtShadow.setVisibility(View.VISIBLE);
			// update scores
			if(scoreboard.getEvent().isLive()) {
				updateScoresView(holder.scoresContainer, holder.scoreContainers, holder.rootView.getContext(), scoreboard);
			}
			// Posted to the view's message queue so postInit runs after the layout pass; before
			// that, getLeft, getRight and getWidth of the court and markers would still be 0.
			holder.rootView.post(new Runnable() {
				@Override
				public void run() {
					postInit(holder, scoreboard);
				}
			});
		}
	}
	
	private void displayNoPointsViews(TennisScoreboard.Holder holder) {
		// The info icon is visible only in no-points mode.
		holder.infoIcon.setVisibility(isNoPoints ? View.VISIBLE : View.GONE);
	}
	
	private void updateCourtBackground(TennisScoreboard.Holder holder, Scoreboard scoreboard) {
		// Surface type 0 is used unless the scoreboard marks the surface field as visible. The
		// court background and both pill backgrounds derive from the same value so they match.
		int surfaceType = 0;
		if (scoreboard != null && scoreboard.getVisibleFields().contains("score_board.surface_type")) {
			surfaceType = scoreboard.getSurfaceType();
		}
		holder.courtView.setBackgroundResource(ScoreboardBackgroundProvider.getBackgroundColorForTennisCourt(surfaceType));
		int pillBackground = getBackgroundForSetPill(surfaceType);
		holder.setWonView.setBackgroundResource(pillBackground);
		holder.bookieMessageView.setBackgroundResource(pillBackground);
	}

	private void fillParticipantsName(TennisScoreboard.Holder holder) {
		if(mParticipants != null && mParticipants.size()==2) {
			holder.participant1Name.setText( this.getFormattedParticipantName(mParticipants.get(0), true,true,false) );
			holder.participant2Name.setText(this.getFormattedParticipantName(mParticipants.get(1), true, true, false));

			String player1Name;
			String player2Name;
			// Doubles labels are used only when both short names contain "/". For example, "Abcde
			// X./Fghij Y." becomes "ABC/FGH". Only the first two "/" parts are used. If just one
			// side has a "/", both sides take the singles path.
			if(mParticipants.get(0).getShortName().contains("/")
					&& mParticipants.get(1).getShortName().contains("/")) {
				String[] firstPlayers = mParticipants.get(0).getShortName().split("/");
				String[] secondPlayers = mParticipants.get(1).getShortName().split("/");

				player1Name = getCutName(firstPlayers[0]).toUpperCase()
						+ "/" + getCutName(firstPlayers[1]).toUpperCase();

				player2Name = getCutName(secondPlayers[0]).toUpperCase()
						+ "/" + getCutName(secondPlayers[1]).toUpperCase();

			} else

			{
				// Singles names are upper-cased before cutting; the doubles path above cuts first
				// and upper-cases afterwards.
				player1Name = getCutName(mParticipants.get(0).getShortName().toUpperCase());
				player2Name = getCutName(mParticipants.get(1).getShortName().toUpperCase());
			}

			holder.participant1Text.setText(player1Name);
			holder.participant2Text.setText(player2Name);
		}
	}

	/**
	 * Reduces a name to at most three characters; names of three or fewer characters after
	 * trimming come back unchanged. If the first "." or " " sits at index 3 or later (or there is
	 * none, which counts as 99), the first three characters are kept, e.g. "Abcdef" gives "Abc".
	 * If it sits before index 3, the part after the last "." or " " is used instead, e.g. "A.
	 * Bcdef" gives "Bcd" and "Xy Zw" gives "Zw".
	 */
	private static String getCutName(String name) {
		String name1 = name.trim();
		if(name1.length() > 3) {
			int dotIndex = name1.indexOf(".");
			int spaceIndex = name1.indexOf(" ");

			dotIndex = dotIndex < 0 ? 99 : dotIndex;
			spaceIndex = spaceIndex < 0 ? 99 : spaceIndex;

			int splitIndex = Math.min(dotIndex, spaceIndex);
			if(splitIndex >= 3) {
				name1 = splitIndex > 3
						? name1.substring(0, 3)
						: name1.substring(0, splitIndex);
			} else {
				dotIndex = name1.lastIndexOf(".");
				spaceIndex = name1.lastIndexOf(" ");
				if(dotIndex < 0 && spaceIndex < 0) {
					name1 = name1.substring(0, 3);
				} else {
					splitIndex = Math.max(dotIndex, spaceIndex) + 1;

					String secondPart = name1.substring(splitIndex, name1.length()).trim();

					name1 = secondPart.length() > 3
							? secondPart.substring(0, 3)
							: secondPart;

				}
			}
		}
		return name1;
	}

	private void postInit(TennisScoreboard.Holder holder, Scoreboard scoreboard) {
		// Takes the smaller of the two gaps between the centre divider and the markers, doubles it
		// and subtracts the pill margin. For example, gaps of 120 and 100 px with a 20 px margin
		// give 2 * 100 - 20 = 180 px.
		final float widthToCenter = Math.min(
				holder.dividerCenter.getLeft() - holder.participant1Container.getRight(),
				holder.participant2Container.getLeft() - holder.dividerCenter.getRight()
		);

		widthBetweenParticipants = (widthToCenter * 2) - TennisAnimations.PILL_TEXT_MARGIN;

		// Both statistics dialogs get that width, capped at MAX_DIALOG_SIZE.
		final float dialogWidth = widthBetweenParticipants > MAX_DIALOG_SIZE ? MAX_DIALOG_SIZE : widthBetweenParticipants;
		holder.lineDiagramDialog.setMinimumWidth((int) dialogWidth);
		holder.lineDiagramDialog.getLayoutParams().width = (int) dialogWidth;
		holder.servicePointsDialog.setMinimumWidth((int) dialogWidth);
		holder.servicePointsDialog.getLayoutParams().width = (int) dialogWidth;

		// apply court surface background
		updateCourtBackground(holder, scoreboard);

		// A null old scoreboard makes any current bookie message count as new, so its pill
		// appears.
		Animator bookieAnim = checkBookieMessageAnimator(holder, null, scoreboard);
		if (bookieAnim != null) {
			bookieAnim.start();
		}

		// Not started: the status text is shown, and a task is kept so that refreshTime can update
		// the countdown. No participants or ball are shown.
		if(scoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED) {
			displayMatchNotStarted(holder, scoreboard);
			mRefreshEventStartedTimeTask = new Runnable() {
				@Override
				public void run() {
					updateEventStartDateWithLastData();
				}
			};
			return;
		} else if(scoreboard.getCurrentPeriod() == PERIOD_255_FINISHED){
			String winner = holder.rootView.getContext().getString(R.string.tennis_match_finished).toUpperCase()
					+ "\n" + getWinnerName(scoreboard);
			displayMatchStatus(holder, null, winner, getFinishedScores(scoreboard));

			return;
		} else if(scoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED) {
			final String text = holder.rootView.getContext().getString(R.string.tennis_match_suspended).toUpperCase();
			displayMatchStatus(holder, TENNIS_ICON, text, null);
			return;
		} else {
			// Live set: markers slide in on the side layout that matches the current point count.
			// They are force-added so they play even if the queue holds other work.
			int leftPlayerVerticalPosition = getLeftPlayerVerticalPosition(scoreboard);
			Animator anim = TennisAnimations.appearPartitipcants(holder.participant1Container, holder.participant2Container, holder.courtView.getWidth(), leftPlayerVerticalPosition);
			mAnimators.forceAdd(anim, TennisAnimations.Type.PARTICIPANTS_APPEAR);

			// A match tiebreak (last set of a match-tiebreak format) shows its pill at once and
			// turns on game-based positioning.
			anim = checkChanmpionsTiebreakAnimator(holder, scoreboard);
			if (anim != null) {
				isChampionsTiebreak = true;
				anim.start();
			}

			// A tiebreak already under way when the view first appears also gets its pill.
			anim = checkTiebreakAnimatorOnStart(holder, scoreboard);
			if(anim != null) {
				anim.start();
			}

			Integer period = scoreboard.getCurrentPeriod();
			// The ball is queued only if no ball animation is already pending.
			if(period > PERIOD_0_NOT_STARTED && period != PERIOD_6_SUSPENDED && period != PERIOD_255_FINISHED
					&& !mAnimators.contains(TennisAnimations.Type.BALL)){
				animateBall(holder, scoreboard, leftPlayerVerticalPosition);
			}

			mAnimators.execute();
		}
	}

	private void displayMatchNotStarted(TennisScoreboard.Holder holder, Scoreboard scoreboard){
		Context context = holder.rootView.getContext();
		Date startDate = new Date(scoreboard.getEvent().getStartTime().toMillis(true));
		// Countdown rules: more than 60 s and under an hour shows whole minutes, e.g. 1500 s gives
		// 25. At 60 s or less, including a start time already passed, it shows "starting now". At
		// an hour or more it shows the clock time.
		long secondToStart = TimeHelper.getSecondsToStart(startDate);
		String eventStartsTime;

		if (secondToStart < 3600) {
			if (secondToStart > 60) {
				eventStartsTime = String.format(context.getString(R.string.event_start_in_min), secondToStart / 60);
			} else {
				eventStartsTime = context.getString(R.string.tennis_match_starting_now);
			}
		} else {
			eventStartsTime = context.getString(R.string.tennis_match_starting_at,
					UiHelper.formatTime(context, scoreboard.getEvent().getStartTime(), false));
		}

		displayMatchStatus(holder, TENNIS_ICON, eventStartsTime, null);
	}

	private void checkScoreboardDifferences(final TennisScoreboard.Holder holder,
											Scoreboard scoreboardDiff,
											Scoreboard newScoreboard,
											Scoreboard oldScoreboard) {

		Context ctx = holder.rootView.getContext();

		// Computed from the new snapshot; mLastLeftPlayerVerticalPosition still holds the previous
		// layout until the end of whichever branch runs.
		final int leftPlayerVerticalPosition = getLeftPlayerVerticalPosition(newScoreboard);
		boolean startBallAnimation = false;

		// The bookie pill and a newly started tiebreak pill run immediately, outside the queue, so
		// they are not dropped by the stop() calls below.
		Animator bookieAnim = checkBookieMessageAnimator(holder, oldScoreboard, newScoreboard);
		if(bookieAnim != null) {
			bookieAnim.start();
		}

		Animator anim = checkTiebreakAnimator(holder, scoreboardDiff, newScoreboard);
		if(anim != null) {
			anim.start();
			startBallAnimation = true;
		}
		// Play resuming after not started or suspended cancels the countdown and the pending
		// queue, then brings the markers back and queues the ball.
		anim = checkParticipantAppearance(holder, scoreboardDiff, oldScoreboard, newScoreboard, leftPlayerVerticalPosition);
		if(anim != null) {
			stopRefreshTimer();
			mAnimators.stop();
			mAnimators.forceAdd(anim, TennisAnimations.Type.PARTICIPANTS_APPEAR);

			animateBall(holder, newScoreboard, leftPlayerVerticalPosition);
		}
		// Finished and suspended take precedence: the queue is cleared and only the status overlay
		// is queued, so no set, game or point animations run for this update.
		if(scoreboardDiff.getCurrentPeriod() != null && scoreboardDiff.getCurrentPeriod() == PERIOD_255_FINISHED) {
			final String title = ctx.getString(R.string.tennis_match_finished).toUpperCase()
					+ "\n" + getWinnerName(newScoreboard);
			anim = getMatchStatusAnimator(holder, null, title, getFinishedScores(newScoreboard), newScoreboard);
			mAnimators.stop();
			mAnimators.forceAdd(anim, TennisAnimations.Type.MATCH_TYPE);
			return;
		} else if(scoreboardDiff.getCurrentPeriod() != null && scoreboardDiff.getCurrentPeriod() == PERIOD_6_SUSPENDED) {
			anim = getMatchStatusAnimator(holder, TENNIS_ICON, ctx.getString(R.string.tennis_match_suspended).toUpperCase(), null, newScoreboard);
			mAnimators.stop();
			mAnimators.forceAdd(anim, TennisAnimations.Type.MATCH_TYPE);
			return;
		} else {
			// sets
			anim = checkFinishedSetAnimator(holder, oldScoreboard, newScoreboard, scoreboardDiff);
			if (anim != null) {
				mAnimators.stop();
				mAnimators.forceAdd(anim, TennisAnimations.Type.SET);
				// A finished set ends any tiebreak, so its pill is hidden straight away.
				holder.tiebreakView.setVisibility(View.GONE);

				anim = TennisAnimations.getParticipantsSwitching(holder.participant1Container, holder.participant2Container, leftPlayerVerticalPosition);
				if(anim != null) {
					mAnimators.add(anim, TennisAnimations.Type.PARTICIPANTS_SWITCH);
				}

				// checkChanmpionsTiebreakAnimator is used here only as a test; the pill it builds
				// is discarded, and a pill with the "match tiebreak" label is queued after the set
				// animation instead.
				boolean isChampionsTiebreak = checkStartedSet(oldScoreboard, newScoreboard)
						&& checkChanmpionsTiebreakAnimator(holder, newScoreboard) != null;
				if (isChampionsTiebreak) {
					this.isChampionsTiebreak = true;
					String tiebreakString = ctx.getString(R.string.tennis_match_tiebreak).toUpperCase();
					mAnimators.add(getTiebreakAnim(holder, tiebreakString), TennisAnimations.Type.TIEBREAK);
				} else {
					// statistics
					displayAllStatisticsCycles(holder, newScoreboard, false);
				}

				animateBall(holder, newScoreboard, leftPlayerVerticalPosition);

				mLastLeftPlayerVerticalPosition = leftPlayerVerticalPosition;
			} else {
				// The period moved on without a set-won message; only the match-tiebreak pill and
				// the ball are queued.
				if (checkStartedSet(oldScoreboard, newScoreboard)) {
					mAnimators.stop();
					anim = checkChanmpionsTiebreakAnimator(holder, newScoreboard);
					if (anim != null) {
						mAnimators.add(anim, TennisAnimations.Type.TIEBREAK);
					}

					animateBall(holder, newScoreboard, leftPlayerVerticalPosition);
				} else {
					// no set started
					// games
					anim = checkGameAnimator(holder, scoreboardDiff, oldScoreboard, newScoreboard);
					if (anim != null) {
						mAnimators.stop();
						mAnimators.forceAdd(anim, TennisAnimations.Type.GAME);

						anim = TennisAnimations.getParticipantsSwitching(holder.participant1Container, holder.participant2Container, leftPlayerVerticalPosition);
						if(anim != null) {
							mAnimators.add(anim, TennisAnimations.Type.PARTICIPANTS_SWITCH);
						}

						boolean isChampionsTiebreak = checkStartedSet(oldScoreboard, newScoreboard)
								&& checkChanmpionsTiebreakAnimator(holder, newScoreboard) != null;
						if (isChampionsTiebreak) {
							tiebreakStringAfterPoint = " " + ctx.getString(R.string.tennis_tiebreak).toUpperCase() + " ";
						}

						// Statistics dialogs are skipped once a match tiebreak has been seen.
						if (!this.isChampionsTiebreak) {
							// statistics
							displayAllStatisticsCycles(holder, newScoreboard, false);
						}
						animateBall(holder, newScoreboard, leftPlayerVerticalPosition);

						mLastLeftPlayerVerticalPosition = leftPlayerVerticalPosition;
					} else {
						Animator pointsAnim = checkPointsAnimator(holder, scoreboardDiff, oldScoreboard, newScoreboard);
						if (pointsAnim != null) {
							mAnimators.stop();

							// A tiebreak label saved after the previous game is shown ahead of
							// this point's animation, then cleared so it appears only once.
							if (tiebreakStringAfterPoint != null) {
								mAnimators.add(getTiebreakAnim(holder, tiebreakStringAfterPoint), TennisAnimations.Type.TIEBREAK);
								tiebreakStringAfterPoint = null;
							}

							mAnimators.forceAdd(pointsAnim, TennisAnimations.Type.POINTS);

							anim = TennisAnimations.getParticipantsSwitching(holder.participant1Container, holder.participant2Container, leftPlayerVerticalPosition);
							if (anim != null) {
								mAnimators.add(anim, TennisAnimations.Type.PARTICIPANTS_SWITCH);
							}

							startBallAnimation = true;
						}
						// serving
						if (oldScoreboard.getServingIndicator().equals("0")
								&& !newScoreboard.getServingIndicator().equals("0")
								&& newScoreboard.getCurrentPeriod() > PERIOD_0_NOT_STARTED
								&& newScoreboard.getCurrentPeriod() != PERIOD_6_SUSPENDED) {
							anim = TennisAnimations.getParticipantsSwitching(holder.participant1Container, holder.participant2Container, leftPlayerVerticalPosition);
							if (anim != null) {
								mAnimators.add(anim, TennisAnimations.Type.PARTICIPANTS_SWITCH);
							}

							startBallAnimation = true;
						}

						// The ace or double-fault dialog runs only on updates without a point
						// animation. A ball or statistics dialog that is playing is stopped so the
						// dialog is not held back behind it.
						if (pointsAnim == null) {
							anim = checkAcesAndFaultsAnimator(holder, scoreboardDiff, oldScoreboard, newScoreboard);
							if (anim != null) {

								if (mAnimators.getCurrentType() == TennisAnimations.Type.BALL
										|| mAnimators.getCurrentType() == TennisAnimations.Type.STATISTICS_DIALOG) {
									mAnimators.stop();
								}
								// there is dialog coming after ace / fault

								mAnimators.addNext(anim, TennisAnimations.Type.ACE);
								startBallAnimation = true;
							}
						}

						if (startBallAnimation) {
							animateBall(holder, newScoreboard, leftPlayerVerticalPosition);
						}

						// Stored last, so the next update places its event texts against the
						// layout now on screen.
						mLastLeftPlayerVerticalPosition = leftPlayerVerticalPosition;
					}
				}
			}
		}
	}

	private void highlightActiveParticipant(TennisScoreboard.Holder holder, Scoreboard newScoreboard) {
		// Both names are dimmed first; then only the player named by the serving indicator, "1" or
		// "2", is shown in full white.
		holder.participant1Text.setTextColor(WHITE_50);
		holder.participant2Text.setTextColor(WHITE_50);

		if (newScoreboard.getServingIndicator().equals("1") ) {
			holder.participant1Text.setTextColor(Color.WHITE);
		} else if(newScoreboard.getServingIndicator().equals("2")) {
			holder.participant2Text.setTextColor(Color.WHITE);
		}
	}

	private String getWinnerName(Scoreboard scoreboard) {
		// Counts the sets each player won from the GAMES periods, with a tie counted for player 2.
		// For example, 6-4, 3-6, 7-6 gives 2 to 1, so the first participant's short name is
		// returned. parseInt throws on a missing value.
		Period[] games = scoreboard.getScores("GAMES");
		int player1 = 0;
		int player2 = 0;
		for(Period p : games) {
			int score1 = Integer.parseInt(p.getValue(mPlayer1.name));
			int score2 = Integer.parseInt(p.getValue(mPlayer2.name));
			if(score1 > score2) {
				player1++;
			} else {
				player2++;
			}
		}
		return player1 > player2 ? mParticipants.get(0).getShortName() : mParticipants.get(1).getShortName();
	}

	/**
	 * Joins every period except 0-0 ones as "a - b", with three spaces before each entry except
	 * index 0. For example, 6-4, 3-6, 0-0 gives "6 - 4   3 - 6".
	 */
	private String getFinishedScores(Scoreboard scoreboard) {
		String result = "";

		Period[] games = scoreboard.getScores("GAMES");
		for(int i = 0; i < games.length; i++) {
			Period p = games[i];
			String p1 = p.getValue(mPlayer1.name);
			String p2 = p.getValue(mPlayer2.name);
			if(!p1.equals("0") || !p2.equals("0")) {
				String add = p1 + " - " + p2;
				add = i == 0 ? add : "   " + add;
				result += add;
			}
		}

		return result;
	}

	/**
	 * Shows the status overlay at once, without animation. A null icon or a null second line hides
	 * that view. Participants and scores are dimmed to 60 % and the markers are hidden.
	 */
	private void displayMatchStatus(TennisScoreboard.Holder holder, String icon, String text, String additionalText) {
		TextView iconView = (TextView) holder.matchStatusContainer.findViewById(R.id.tennis_status_icon);
		TextView textView = (TextView) holder.matchStatusContainer.findViewById(R.id.tennis_status_text);
		TextView textViewAdditional = (TextView) holder.matchStatusContainer.findViewById(R.id.tennis_status_text_additional);

		if(icon == null) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			iconView.setText(icon);
		}

		if(additionalText == null) {
			textViewAdditional.setVisibility(View.GONE);
		} else  {
			textViewAdditional.setVisibility(View.VISIBLE);
			textViewAdditional.setText(additionalText);
		}

		textView.setText(text);

		holder.participantsContainer.setAlpha(0.6f);
		holder.scoresContainer.setAlpha(0.6f);
		holder.courtShadow.setVisibility(View.INVISIBLE);
		holder.matchStatusContainer.setVisibility(View.VISIBLE);

		holder.participant1Container.setVisibility(View.INVISIBLE);
		holder.participant2Container.setVisibility(View.INVISIBLE);
	}

	private Animator getMatchStatusAnimator(final TennisScoreboard.Holder holder, String icon, String text, String additionalText, final Scoreboard newScoreboard) {
		final Animator anim = TennisAnimations.getStatusOverlayShowAnimator(
				holder.matchStatusContainer,
				icon,
				text,
				additionalText,
				holder.participantsContainer,
				holder.scoresContainer,
				holder.courtShadow
		);
		// When the overlay starts, the bookie pill widens to the whole court minus both margins,
		// since the markers no longer take the middle. The markers, set and tiebreak pills and the
		// shadow are hidden.
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if(holder.bookieMessageText.getVisibility() == View.VISIBLE) {
					float width = holder.courtView.getWidth() - TennisAnimations.PILL_TEXT_MARGIN * 2;
					Animator anim = TennisAnimations.getPillStretchingAnimator(
							holder.bookieMessageView,
							holder.bookieMessageText,
							newScoreboard.getBookiesMessage(),
							width,
							holder.bookieMessageView.getWidth()
					);
					anim.start();
				}

				holder.participant1Container.setVisibility(View.INVISIBLE);
				holder.participant2Container.setVisibility(View.INVISIBLE);
				holder.setWonView.setVisibility(View.INVISIBLE);
				holder.tiebreakView.setVisibility(View.INVISIBLE);
				holder.courtShadow.setVisibility(View.INVISIBLE);
			}
		});

		return anim;
	}

	private Animator checkParticipantAppearance(final TennisScoreboard.Holder holder,
										Scoreboard scoreboardDiff,
										Scoreboard oldScoreboard,
										final Scoreboard newScoreboard,
										int leftPlayerVerticalPosition
	) {
		Integer newPeriod = scoreboardDiff.getCurrentPeriod();

		Animator anim = null;

		// Runs only when the period changed. Any code above 0 except 6 counts as active, including
		// 255. The old state counts as idle when there was no old snapshot, it had not started, or
		// it was suspended.
		if(newPeriod != null) {
			boolean currentPeriodActive = newPeriod > PERIOD_0_NOT_STARTED && newPeriod != PERIOD_6_SUSPENDED;
			boolean wasSuspended = (oldScoreboard == null
					|| oldScoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED
					|| oldScoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED);

			if(wasSuspended && currentPeriodActive) {
				final AnimatorSet set = new AnimatorSet();

				// The overlay fades first and the markers come in after it. On start, a visible
				// bookie pill shrinks back to the width between the markers.
				Animator statusAnim = TennisAnimations.getStatusOverlayHideAnimator(holder.matchStatusContainer,
						holder.participantsContainer,
						holder.scoresContainer);
				Animator partAnim = TennisAnimations.appearPartitipcants(holder.participant1Container, holder.participant2Container, holder.courtView.getWidth(), leftPlayerVerticalPosition);
				set.playSequentially(statusAnim, partAnim);
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						if(holder.bookieMessageText.getVisibility() == View.VISIBLE) {
							Animator anim = TennisAnimations.getPillStretchingAnimator(
									holder.bookieMessageView,
									holder.bookieMessageText,
									newScoreboard.getBookiesMessage(),
									widthBetweenParticipants,
									holder.bookieMessageView.getWidth()
							);
							anim.start();
						}
					}
				});
				anim = set;
			}
		}

		return anim;
	}

	/**
	 * Returns 1 or -1 for the side layout. It is 1 while nobody serves ("0"), and -1 when either
	 * score is "ADV". Otherwise it is 1 for an even number of points played and -1 for an odd
	 * number; for example, 30-15 counts 2 + 1 = 3 points, so -1. It reads the player scores from
	 * the last parseScoreboard call, so that call must already have seen this snapshot.
	 */
	private int getLeftPlayerVerticalPosition(Scoreboard newScoreboard) {
		int verticalPosition = 1;
		String servingIndicator = newScoreboard.getServingIndicator();

		if(!servingIndicator.equals("0")) {
			Period[] games = newScoreboard.getScores("GAMES");
			Period currentGame = games.length > 0 ? games[games.length - 1] : null;
			// During a match tiebreak the current GAMES period values are used instead of the
			// point strings.
			String pScore1 = isChampionsTiebreak && currentGame != null ? currentGame.getValue(mPlayer1.name) : mPlayer1.score;
			String pScore2 = isChampionsTiebreak && currentGame != null ? currentGame.getValue(mPlayer2.name) : mPlayer2.score;

			if(pScore1.equals("ADV") || pScore2.equals("ADV")) {
				verticalPosition = -1;
			} else {
				int score1 = StringHelper.isEmptyString(pScore1) ? 0 : Integer.parseInt(pScore1);
				int score2 = StringHelper.isEmptyString(pScore2) ? 0 : Integer.parseInt(pScore2);

				boolean isEventCountEven = ((getPointsCount(score1) + getPointsCount(score2)) % 2) == 0;

				verticalPosition = isEventCountEven ? 1 : -1;
			}

		}
		return verticalPosition;
	}

	/**
	 * Converts a point string's number to the number of points played: 15 is 1, 30 is 2, 40 is 3.
	 * Anything else, such as 0 or tiebreak counts, is returned unchanged.
	 */
	private static int getPointsCount(int point) {
		switch (point) {
			case 15 : {
				return 1;
			}
			case 30 : {
				return 2;
			}
			case 40 : {
				return 3;
			}
		}

		return point;
	}

	private Animator checkFinishedSetAnimator(TennisScoreboard.Holder holder,
											  Scoreboard oldScoreboard,
											  Scoreboard newScoreboard,
											  Scoreboard scoreboardDiff) {

		List<Message> newMessages = scoreboardDiff.getMessages();

		if(!newMessages.isEmpty()) {
			boolean contains = false;
			for (Message msg : newMessages) {
				// Only a set-won message in the diff triggers this animation.
				if (msg.getMessageType() == MESSAGE_SET_WON) {
					contains = true;// set finished
				}
			}
			if (contains) {
				int oldPeriod = oldScoreboard.getCurrentPeriod();
				// The won set is the GAMES period whose index equals the old current period; if
				// none matches, the last period is used.
				Period[] games = newScoreboard.getScores("GAMES");
				Period wonSet = games[games.length - 1];
				for(Period p : games) {
					if(p.getIndex() == oldPeriod) {
						wonSet = p;
						break;
					}
				}
				String score1 = wonSet.getValue(mPlayer1.name);
				String score2 = wonSet.getValue(mPlayer2.name);

				int score1Int = Integer.valueOf(score1);
				int score2Int = Integer.valueOf(score2);

				// The player with more games in that set is named winner, ties going to player 2.
				// The pill reads, for example, the second-set label followed by that player's
				// short name.
				String winner = score1Int > score2Int ? mParticipants.get(0).getShortName()
						: mParticipants.get(1).getShortName();

				String pillTitle = getFinishedSetNumberRes(holder.rootView.getContext(), oldPeriod) + " " + winner;

				List<Animator> animators = new ArrayList<Animator>();
				// A visible tiebreak pill is hidden first, since the set it belonged to is over.
				if(holder.tiebreakView.getVisibility() == View.VISIBLE) {
					animators.add(TennisAnimations.getPillDisappearanceAnimator(
							holder.tiebreakView,
							holder.tiebreakText,
							holder.tiebreakText.getText().toString(),
							widthBetweenParticipants
					));
				}

				TennisAnimations.EventAndScoresHolder eventsHolder = new TennisAnimations.EventAndScoresHolder(holder.rootView);
				AnimatorSet appear = new AnimatorSet();

				// The final set score is shown unchanged, since old and new values are equal,
				// together with the set pill.
				Animator scores = TennisAnimations.getAppearScoresAnimator(eventsHolder, score1, score1, score2, score2);
				Animator pill = TennisAnimations.getPillAppearanceAnimator(
						holder.setWonView, holder.setWonText, pillTitle, widthBetweenParticipants
				);
				appear.playTogether(scores, pill);

				animators.add(appear);

				AnimatorSet disappear = new AnimatorSet();
				// After 4000 ms the scores leave towards -1 when player 1 won, or 1 when player 2
				// won, while the pill disappears.
				scores = TennisAnimations.getDissappearScoresAnimator(eventsHolder, score1Int > score2Int ? -1 : 1);
				pill = TennisAnimations.getPillDisappearanceAnimator(
						holder.setWonView,
						holder.setWonText,
						pillTitle,
						widthBetweenParticipants
				);
				disappear.setStartDelay(4000);
				disappear.playTogether(scores, pill);

				animators.add(disappear);

				AnimatorSet result = new AnimatorSet();
				result.playSequentially(animators);

				return result;
			}
		}

		return null;
	}

	private static String getFinishedSetNumberRes(Context context, int setNumber) {
		String setNumberString;
		// Sets 1 to 5 use their period labels; any other number is shown as digits, e.g. 6 gives
		// "6".
		switch (setNumber) {
			case 1 :
				setNumberString = context.getString(R.string.scoreboard_tennis_period_1);
				break;
			case 2 :
				setNumberString = context.getString(R.string.scoreboard_tennis_period_2);
				break;
			case 3 :
				setNumberString = context.getString(R.string.scoreboard_tennis_period_3);
				break;
			case 4 :
				setNumberString = context.getString(R.string.scoreboard_tennis_period_4);
				break;
			case 5 :
				setNumberString = context.getString(R.string.scoreboard_tennis_period_5);
				break;
			default:
				setNumberString = String.valueOf(setNumber);
		}
		return setNumberString;
	}

	/**
	 * True only when the period changed away from a set in play. For example, 2 to 3 gives true,
	 * while 0 to 1 and 6 to 3 give false.
	 */
	private boolean checkStartedSet(Scoreboard oldScoreboard, Scoreboard newScoreboard) {
		int newPeriod = newScoreboard.getCurrentPeriod();
		int oldPeriod = oldScoreboard.getCurrentPeriod();
		return newPeriod != oldPeriod && oldPeriod > PERIOD_0_NOT_STARTED && oldPeriod != PERIOD_6_SUSPENDED;
	}

	private Animator checkGameAnimator(TennisScoreboard.Holder holder,
									   Scoreboard scoreboardDiff,
									   Scoreboard oldScoreboard,
									   Scoreboard newScoreboard) {

		// No game or point animations run before the match starts or while it is suspended.
		if(oldScoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED
				|| newScoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED) {
			return null;
		}

		List<Animator> animators = new ArrayList<Animator>();
		final String title = holder.rootView.getContext().getString(R.string.tennis_game).toUpperCase();

		String p1Score = "0", p2Score = "0";
		// The previous game counts from the old snapshot's last GAMES period are the starting
		// values; "0" is used when there are none.
		Period[] oldPeriods = oldScoreboard.getScores("GAMES");
		if(oldPeriods != null && oldPeriods.length > 0) {
			Period old = oldPeriods[oldPeriods.length - 1];
			p1Score = old.getValue(mPlayer1.name);
			p2Score = old.getValue(mPlayer2.name);
		}

		Period[] games = scoreboardDiff.getScores("GAMES");
		if(games != null && games.length > 0) {
			TennisAnimations.EventAndScoresHolder eventsHolder = new TennisAnimations.EventAndScoresHolder(holder.rootView);

			Period wonGame = games[games.length - 1];
			String score1 = wonGame.getValue(mPlayer1.name);
			String score2 = wonGame.getValue(mPlayer2.name);
			// A non-empty player 1 value in the diff's last GAMES period is treated as player 1
			// winning the game, animated towards -1. Otherwise a player 2 value means player 2
			// won, animated towards 1. If both are empty, no animator is returned.
			if(!StringHelper.isEmptyString(score1)) {
				animators.add(getEventAndScoresAnimator(eventsHolder, title, p1Score, score1, p2Score, p2Score, -1, false, TennisAnimations.EVENT_GAME_SHOWING_TIME, eventsHolder.leftScore1));
			} else if(!StringHelper.isEmptyString(score2)) {
				animators.add(getEventAndScoresAnimator(eventsHolder, title, p1Score, p1Score, p2Score, score2, 1, false, TennisAnimations.EVENT_GAME_SHOWING_TIME, eventsHolder.rightScore1));
			}
		}

		AnimatorSet result = null;
		if(!animators.isEmpty()) {
			result = new AnimatorSet();
			result.playTogether(animators);
		}
		return result;
	}

	private Animator checkPointsAnimator(TennisScoreboard.Holder holder,
										 Scoreboard scoreboardDiff,
										 Scoreboard oldScoreboard,
										 Scoreboard newScoreboard) {

		if(oldScoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED
				|| newScoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED) {
			return null;
		}

		Animator animator = null;

		List<Animator> animators = new ArrayList<Animator>();
		Period[] aces = scoreboardDiff.getScores("ACES");// ace / fault
		boolean isAce = aces != null && aces.length > 0;
		Period[] faults = scoreboardDiff.getScores("DOUBLE_FAULTS");
		boolean isFault = faults != null && faults.length > 0;

		Context ctx = holder.rootView.getContext();

		// The event text is blank for a double fault, because a separate fault text is added;
		// otherwise it reads ace or point.
		String title = isFault ? ""
				: isAce ? ctx.getString(R.string.tennis_ace).toUpperCase()
				: ctx.getString(R.string.tennis_point).toUpperCase();
		String fault = ctx.getString(R.string.tennis_double_fault).toUpperCase();

		TennisAnimations.EventAndScoresHolder eventsHolder = new TennisAnimations.EventAndScoresHolder(holder.rootView);
		String p1Score = "0", p2Score = "0";
		Period[] oldPeriods = oldScoreboard.getScores("POINTS");
		if(oldPeriods != null && oldPeriods.length > 0) {
			Period old = oldPeriods[oldPeriods.length - 1];
			p1Score = old.getValue(mPlayer1.name);
			p2Score = old.getValue(mPlayer2.name);
		}

		int direction;

		Period[] points = scoreboardDiff.getScores("POINTS");
		if(points != null && points.length > 0) {
			Period wonPoint = points[points.length - 1];
			String score1 = wonPoint.getValue(mPlayer1.name);
			String score2 = wonPoint.getValue(mPlayer2.name);
			if(!StringHelper.isEmptyString(score1)) {
				// The diff carries the value of the side whose score changed. If that side
				// previously held "ADV", the change means the opponent won the point, so the
				// direction flips. For example, old ADV-40 with player 2 winning leaves a changed
				// player 1 value of "40", and the direction becomes 1.
				direction = p1Score.equals("ADV") ? 1 : -1;
				// add point and fault
				animators.add(getEventAndScoresAnimator(
						eventsHolder,
						title,
						p1Score,
						score1,
						p2Score,
						p2Score,
						direction,
						false,
						TennisAnimations.EVENT_SHOWING_TIME,
						eventsHolder.leftScore1
				));
				// A double fault is credited against the serving opponent, so its text appears on
				// the other side from the player who gained the point.
				if(isFault) {
					animators.add(getEventAnimator(eventsHolder, fault, 1, false, TennisAnimations.EVENT_SHOWING_TIME));
				}
			} else if(!StringHelper.isEmptyString(score2)) {
				direction = p2Score.equals("ADV") ? -1 : 1;
				// add point and fault
				animators.add(getEventAndScoresAnimator(
						eventsHolder,
						title,
						p1Score,
						p1Score,
						p2Score,
						score2,
						direction,
						false,
						TennisAnimations.EVENT_SHOWING_TIME,
						eventsHolder.rightScore1
				));
				if(isFault) {
					animators.add(getEventAnimator(eventsHolder, fault, -1, false, TennisAnimations.EVENT_SHOWING_TIME));
				}
			}
		}

		if(!animators.isEmpty()) {
			// In no-points mode the animator is an alpha 1 to 1 animation that changes nothing on
			// screen, so the queue still records a POINTS step without revealing scores.
			if (isNoPoints) {
				animator = ObjectAnimator.ofFloat(holder.courtView, "alpha", 1f,1f);
			} else {
				AnimatorSet set = new AnimatorSet();
				animator = set;
				set.playTogether(animators);
			}
		}

		return animator;
	}

	private Animator checkAcesAndFaultsAnimator(final TennisScoreboard.Holder holder,
												Scoreboard scoreboardDiff,
												Scoreboard oldScoreboard,
												Scoreboard newScoreboard) {

		if(oldScoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED
				|| newScoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED) {
			return null;
		}

		Animator animator = null;

		String dialogTitle = null;
		// Double fault takes the title when both statistics changed in this diff.
		if(scoreboardDiff.getScores("ACES").length != 0) {
			dialogTitle = holder.rootView.getContext().getString(R.string.tennis_ace);
		}
		if(scoreboardDiff.getScores("DOUBLE_FAULTS").length != 0) {
			dialogTitle = holder.rootView.getContext().getString(R.string.tennis_double_fault);
		}

		if(dialogTitle != null) {
			final String title = dialogTitle;
			AnimatorSet set = new AnimatorSet();
			// The ace dialog is shared between both kinds, so its title is set only when the
			// animation actually starts.
			animator = TennisAnimations.getShowDialogAnimator(holder.aceDialog, 3000, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					holder.aceDialogTitle.setText(title);
				}
			});
		}

		return animator;
	}

	private Animator checkBookieMessageAnimator(final TennisScoreboard.Holder holder, @Nullable Scoreboard oldScoreboard, Scoreboard newScoreboard) {
		Animator result = null;
		String newBookieMessage = newScoreboard.getBookiesMessage();
		boolean hadBookieMessage = oldScoreboard != null && !(StringHelper.isEmptyString(oldScoreboard.getBookiesMessage()));
		boolean hasBookieMessage = !(StringHelper.isEmptyString(newBookieMessage));

		// Nothing happens when the same non-empty message is present before and after. Otherwise
		// the pill is stretched to the new text, removed, or shown.
		if(!(hadBookieMessage && hasBookieMessage
				&& newBookieMessage.equals(oldScoreboard.getBookiesMessage()))) {
			float maxWidth = widthBetweenParticipants;
			// Without the markers on court (not started, suspended, finished) the pill may use the
			// whole court width minus both margins.
			if(newScoreboard.getCurrentPeriod() <= PERIOD_0_NOT_STARTED
					|| newScoreboard.getCurrentPeriod() == PERIOD_6_SUSPENDED
					|| newScoreboard.getCurrentPeriod() == PERIOD_255_FINISHED){
				maxWidth = holder.courtView.getWidth() - TennisAnimations.PILL_TEXT_MARGIN * 2;
			}

			if (hadBookieMessage) {
				if (hasBookieMessage) {
					holder.bookieMessageText.setText(newBookieMessage);
					result = TennisAnimations.getPillStretchingAnimator(
							holder.bookieMessageView,
							holder.bookieMessageText,
							newBookieMessage,
							maxWidth,
							holder.bookieMessageView.getWidth()
					);
				} else {
					result = TennisAnimations.getPillDisappearanceAnimator(
							holder.bookieMessageView,
							holder.bookieMessageText,
							oldScoreboard.getBookiesMessage(),
							maxWidth
					);
					// When the message disappears, the status content moves back to its resting
					// position.
					result.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							holder.matchStatusContent.setTranslationY(0f);
						}
					});
				}
			} else if (hasBookieMessage) {
				result = TennisAnimations.getPillAppearanceAnimator(
						holder.bookieMessageView,
						holder.bookieMessageText,
						newBookieMessage,
						maxWidth
				);
				result.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// The status content moves up by half a pill height to make room for the
						// message pill.
						holder.matchStatusContent.setTranslationY(-TennisAnimations.PILL_SIZE*0.5f);
					}
				});
			}
		}

		return result;
	}

	private Animator checkTiebreakAnimator(TennisScoreboard.Holder holder, Scoreboard scoreboardDiff, Scoreboard newScoreboard) {
		Animator result = null;

		// Only a tiebreak-started message in the diff produces the pill; its label is padded with
		// a space on each side.
		List<Message> newMessages = scoreboardDiff.getMessages();
		if(!newMessages.isEmpty()) {
			boolean contains = false;
			for (Message msg : newMessages) {
				if (msg.getMessageType() == MESSAGE_TIEBREAK) {
					contains = true;// tiebreak started
				}
			}

			if(contains) {
				result = getTiebreakAnim(holder, " " + holder.rootView.getContext().getString(R.string.tennis_tiebreak).toUpperCase() + " ");
			}
		}

		return result;
	}

	private Animator checkTiebreakAnimatorOnStart(TennisScoreboard.Holder holder, Scoreboard newScoreboard) {
		Animator result = null;

		List<Message> newMessages = newScoreboard.getMessages();

		// Scans the full message list. The first message of the three tracked types decides: set
		// won or tiebreak ended means no pill, tiebreak started means a pill.
		for (Message msg : newMessages) {
			if(msg.getMessageType() == MESSAGE_SET_WON || msg.getMessageType() == MESSAGE_TIEBREAK_END) {
				// stop if the set was won or the tiebreak already ended
				break;
			} else if (msg.getMessageType() == MESSAGE_TIEBREAK) {
				result = getTiebreakAnim(holder, " " + holder.rootView.getContext().getString(R.string.tennis_tiebreak).toUpperCase() + " ");
				break;
			}
		}

		return result;
	}

	private Animator getTiebreakAnim(TennisScoreboard.Holder holder, String title) {
		// Tiebreak pills may span the court width minus both margins.
		return TennisAnimations.getPillAppearanceAnimator(
				holder.tiebreakView,
				holder.tiebreakText,
				title,
				holder.courtView.getWidth() - TennisAnimations.PILL_TEXT_MARGIN * 2
		);
	}

	private Animator checkChanmpionsTiebreakAnimator(TennisScoreboard.Holder holder, Scoreboard newScoreboard) {
		int matchType = newScoreboard.getMatchType();
		Integer period = newScoreboard.getCurrentPeriod();

		Animator anim = null;
		// A match tiebreak is the third set of a best-of-three match-tiebreak format or the fifth
		// set of a best-of-five one.
		if((matchType == ScoreboardDataProvider.TENNIS_MATCH_TYPE_BEST3_CT && period == PERIOD_3_SET) || (matchType == ScoreboardDataProvider.TENNIS_MATCH_TYPE_BEST5_CT && period == PERIOD_5_SET)) {
			String tiebreakString = holder.rootView.getContext().getString(R.string.tennis_match_tiebreak).toUpperCase();

			anim = TennisAnimations.getPillAppearanceAnimator(
					holder.tiebreakView,
					holder.tiebreakText,
					tiebreakString,
					holder.courtView.getWidth() - TennisAnimations.PILL_TEXT_MARGIN * 2);
		}

		return anim;
	}

	private void animateBall(final TennisScoreboard.Holder holder, final Scoreboard newScoreboard, final int leftPlayerVerticalPosition) {
		String servingIndicator = newScoreboard.getServingIndicator();

		// With nobody serving ("0") no ball is queued.
		if(!servingIndicator.equals("0")) {
			// Player 1 serving places the ball on the -1 side, player 2 on the 1 side.
			boolean leftPlayerInning = newScoreboard.getServingIndicator().equals("1");
			TennisAnimations.initBallPosition(holder.ballView, leftPlayerInning ? -1 : 1, leftPlayerVerticalPosition, servingIndicator);

			// An alpha 1 to 1 animation lasting 600 changes nothing; it only holds the queue so
			// the ball follows the earlier animations after a pause.
			ObjectAnimator offset = ObjectAnimator.ofFloat(holder.courtView, "alpha", 1f,1f);
			offset.setDuration(600);
			mAnimators.add(offset, TennisAnimations.Type.EMPTY_OFFSET);

			Animator appear = TennisAnimations.getBallInningsAnimator(holder.ballView);
			appear.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);

					// The server's name is highlighted while the ball appears, and both names are
					// dimmed again once it has moved into the court.
					highlightActiveParticipant(holder, newScoreboard);
				}
			});

			mAnimators.add(appear, TennisAnimations.Type.BALL);

			Animator inCourt = TennisAnimations.getBallTransitionAnimator(holder.ballView);
			inCourt.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					holder.participant1Text.setTextColor(WHITE_50);
					holder.participant2Text.setTextColor(WHITE_50);
				}
			});
			mAnimators.add(inCourt, TennisAnimations.Type.BALL);
		}
	}

	private void displayAllStatisticsCycles(final TennisScoreboard.Holder holder, final Scoreboard newScoreboard, final boolean infinite) {
		for(String scoreContext : LINE_DIAGRAM_DIALOGS) {
			// The new snapshot is passed as the diff too, so each enabled statistic is shown
			// whenever it has any data, not only when it changed.
			Animator anim = checkLineDiagramAnimators(holder, scoreContext, newScoreboard, newScoreboard);
			if(anim != null) {
				mAnimators.add(anim, TennisAnimations.Type.STATISTICS_DIALOG);
			}
		}

		// win points
		if(newScoreboard.getWinPoints() != null && newScoreboard.hasVisibleField("score_board.win_points")) {
			mAnimators.add(getWinPointsDialogAnimator(holder, newScoreboard), TennisAnimations.Type.STATISTICS_DIALOG);
		}
		// add recursive
		if(infinite) {
			mAnimators.getLast().addListener(new AnimatorListenerAdapter() {
				private boolean isCancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					isCancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if(!isCancelled) {
						displayAllStatisticsCycles(holder, newScoreboard, infinite);
						mAnimators.execute();
					}
				}
			});
		}
	}

	private Animator getWinPointsDialogAnimator(TennisScoreboard.Holder holder, Scoreboard scoreboard) {
		TennisAnimations.ServicePointsDialogHolder servicePointsHolder = new TennisAnimations.ServicePointsDialogHolder(holder.rootView);
		// Win points are looked up with the keys "player1" and "player2".
		int first = scoreboard.getWinPoints("player1");
		int second = scoreboard.getWinPoints("player2");

		return TennisAnimations.getServicePointsDialogAnimator(servicePointsHolder, first, second, DIALOG_TITLE_SIZE_DP);
	}


	private Animator checkLineDiagramAnimators(final TennisScoreboard.Holder holder,
											   String contextName,
											   Scoreboard scoreboardDiff,
											   Scoreboard newScoreboard) {

		Animator result = null;
		// The dialog is built only when the statistic's field is visible and the diff has periods
		// for it. The totals come from the new snapshot's last period; parseInt throws on a
		// missing value.
		if(newScoreboard.hasVisibleField("score_board.scores." + contextName)) {
			Period[] scores = scoreboardDiff.getScores(contextName);
			if (scores != null && scores.length > 0) {
				scores = newScoreboard.getScores(contextName);
				Period lastScore = scores[scores.length - 1];

				int score1 = Integer.parseInt(lastScore.getValue(mPlayer1.name));
				int score2 = Integer.parseInt(lastScore.getValue(mPlayer2.name));

				result = TennisAnimations.getLineDiagramDialogAnimator(
						new TennisAnimations.LineDiagramDialogHolder(holder.lineDiagramDialog),
						score1,
						score2,
						getScoreboardTranslatedName(holder.rootView.getContext(), contextName),
						DIALOG_TITLE_SIZE_DP
				);
			}
		}

		return result;
	}

	private static String getScoreboardTranslatedName(Context ctx, String contextName) {
		// Unknown statistic names are returned unchanged.
		switch (contextName) {
			case "ACES" : {
				contextName = ctx.getString(R.string.aces);
				break;
			}
			case "DOUBLE_FAULTS" : {
				contextName = ctx.getString(R.string.double_faults);
				break;
			}
			case "BREAKS" : {
				contextName = ctx.getString(R.string.service_breaks);
				break;
			}
			default: {

			}
		}
		return contextName;
	}

	private Animator getEventAndScoresAnimator(TennisAnimations.EventAndScoresHolder holder,
											   String eventName,
											   String oldLeft, String newLeft,
											   String oldRight, String newRight,
											   int direction,
											   boolean showOverlay,
											   int showingTime,
											   TextView wonScoreView) {
		AnimatorSet result = new AnimatorSet();

		// The event text goes near the top marker when the previous side layout and the direction
		// have the same sign, e.g. -1 and -1. Otherwise it goes just above the bottom marker.
		boolean isEventOwnerAtTheTop = (mLastLeftPlayerVerticalPosition < 0 && direction < 0)
				|| (mLastLeftPlayerVerticalPosition > 0 && direction > 0);

		Animator appearEventText = TennisAnimations.getAppearEventTextAnimator(
				holder, eventName, direction, showOverlay, isEventOwnerAtTheTop ? TennisAnimations.PLAYER_TOP + TennisAnimations.PLAYER_SIZE : TennisAnimations.PLAYER_BOTTOM - TennisAnimations.PLAYER_SIZE * 0.8f
		);
		Animator appearScores = TennisAnimations.getAppearScoresAnimator(
				holder, oldLeft, newLeft, oldRight, newRight
		);
		Animator disappearEventText = TennisAnimations.getDisappearEventTextAnimator(
				holder, direction, showOverlay
		);
		Animator disappearScores = TennisAnimations.getDissappearScoresAnimator(
				holder, direction
		);
		// The event text stays for showingTime before it starts to leave; the four steps run one
		// after another.
		disappearEventText.setStartDelay(showingTime);

		result.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The score containers are visible only while this animation runs, and are hidden
				// again with the event texts when it ends.
				holder.leftContainer.setVisibility(View.VISIBLE);
				holder.rightContianer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator ani) {
				holder.leftContainer.setVisibility(View.INVISIBLE);
				holder.rightContianer.setVisibility(View.INVISIBLE);
				holder.leftOverlay.setVisibility(View.INVISIBLE);
				holder.rightContianer.setVisibility(View.INVISIBLE);
				holder.leftEventText.setVisibility(View.INVISIBLE);
				holder.rightEventText.setVisibility(View.INVISIBLE);
			}
		});
		result.playSequentially(
				appearEventText,
				appearScores,
				disappearEventText,
				disappearScores
		);

		return result;
	}

	private Animator getEventAnimator(TennisAnimations.EventAndScoresHolder holder,
											   String eventName,
											   int direction,
											   boolean showOverlay,
											   int showingTime) {
		AnimatorSet result = new AnimatorSet();

		boolean isEventOwnerAtTheTop = (mLastLeftPlayerVerticalPosition < 0 && direction < 0)
				|| (mLastLeftPlayerVerticalPosition > 0 && direction > 0);

		Animator appearText = TennisAnimations.getAppearEventTextAnimator(
				holder, eventName, direction, showOverlay, isEventOwnerAtTheTop ? TennisAnimations.PLAYER_TOP + TennisAnimations.PLAYER_SIZE : TennisAnimations.PLAYER_BOTTOM - TennisAnimations.PLAYER_SIZE * 0.8f
		);
		Animator disappearText = TennisAnimations.getDisappearEventTextAnimator(
				holder, direction, showOverlay
		);
		// The fault text waits showingTime plus 1000 (600 + 100 + 300) before leaving, because it
		// runs alongside the longer point animation.
		disappearText.setStartDelay(showingTime + 600 + 100 + 300);

		result.playSequentially(
				appearText,
				disappearText
		);

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLastHolder = null;
		// The queue is stopped before it is dropped, and the refresh task is cleared, so nothing
		// runs against the released holder.
		mAnimators.stop();
		mAnimators = null;
		mLastScoreboard = null;
		stopRefreshTimer();
	}

	private void stopRefreshTimer() {
		mRefreshEventStartedTimeTask = null;
	}

	@Override
	@UiThread
	public void refreshTime(long refreshInterval) {
		// The interval is not used. Only a pending countdown task is run, and only before the
		// match has started.
		if (this.mRefreshEventStartedTimeTask != null) {
			mRefreshEventStartedTimeTask.run();
		}
	}

	private void updateEventStartDateWithLastData() {
		if (mLastHolder != null && mLastScoreboard != null) {
			displayMatchNotStarted(mLastHolder, mLastScoreboard);
		}
	}

	private static int getBackgroundForSetPill(int surfaceType) {
		int pillBackground;
		// Surface codes 1 to 3 pick grass or hard-court pills; every other code, including the
		// default 0, gets the clay pill.
		switch (surfaceType) {
			case 1 : {
				pillBackground = R.drawable.tennis_pill_grass;
				break;
			}
			case 2 : {
				pillBackground = R.drawable.tennis_pill_hardcourt_blue;
				break;
			}
			case 3 : {
				pillBackground = R.drawable.tennis_pill_hardcourt_green;
				break;
			}
			default: {
				pillBackground = R.drawable.tennis_pill_clay;
				break;
			}
		}
		return pillBackground;
	}

	@Override
	public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup container) {
		super.bindGridScoreboard(scoreboard, container);

		// The container must have at least two children. The second child's no-points icon is
		// always hidden; the first child swaps its two scores for the icon in no-points mode.
		View set1Container = container.getChildAt(0);
		View set2Container = container.getChildAt(1);

		set2Container.findViewById(R.id.grid_no_point).setVisibility(View.GONE);

		TextView score1 = (TextView) set1Container.findViewById(R.id.grid_player1_score);
		TextView score2 = (TextView) set1Container.findViewById(R.id.grid_player2_score);
		TextView noPointsIcon = (TextView) set1Container.findViewById(R.id.grid_no_point);

		if(isNoPoints) {
			noPointsIcon.setOnClickListener(noPointsClickListener);
			noPointsIcon.setVisibility(View.VISIBLE);
			noPointsIcon.setText("\ue970");
			score1.setVisibility(View.INVISIBLE);
			score2.setVisibility(View.INVISIBLE);
		} else {
			score1.setVisibility(View.VISIBLE);
			score2.setVisibility(View.VISIBLE);

			noPointsIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches every view lookup for one inflated scoreboard layout, so binds do not repeat
	 * findViewById.
	 */
	static class Holder {

		final View rootView;

		final View participantsContainer;
		final TextView participant1Name;
		final TextView participant2Name;
		final TextView infoIcon;

		final ViewGroup scoresContainer;
		final ViewGroup[] scoreContainers;
		final View courtView;
		final View courtShadow;

		final View participant1Container;
		final View participant1Color;
		final TextView participant1Text;
		final View participant2Container;
		final View participant2Color;
		final TextView participant2Text;

		final View dividerCenter;
		final View lineDiagramDialog;
		final View servicePointsDialog;

		final View matchStatusContainer;
		final View matchStatusContent;

		final View aceDialog;
		final TextView aceDialogTitle;

		final View bookieMessageView;
		final TextView bookieMessageText;

		final View setWonView;
		final TextView setWonText;

		final View tiebreakView;
		final TextView tiebreakText;

		final View mainContainer;
		final TextView participant1NameMain;
		final TextView participant2NameMain;
		final TextView timePeriodMain;

		final TennisBallView ballView;

		Holder(View convertView) {
			rootView = convertView;
			participantsContainer = convertView.findViewById(R.id.participants_container);
			participant1Name = (TextView) convertView.findViewById(R.id.participant1_name);
			participant2Name = (TextView) convertView.findViewById(R.id.participant2_name);
			infoIcon = (TextView) convertView.findViewById(R.id.scoreboard_icon_info);
			scoresContainer = (ViewGroup) convertView.findViewById(R.id.scores_container);

			// One entry per child of scoresContainer, in layout order; entry 0 holds the serving
			// indicators.
			scoreContainers = new ViewGroup[scoresContainer.getChildCount()];
			for(int i = 0; i < scoresContainer.getChildCount(); i++) {
				scoreContainers[i] = (ViewGroup) scoresContainer.getChildAt(i);
			}

			courtView = convertView.findViewById(R.id.scoreboard_tennis_court);
			courtShadow = convertView.findViewById(R.id.scoreboard_tennis_court_shadow);
			participant1Container = convertView.findViewById(R.id.tennis_participant1_container);
			participant1Color = convertView.findViewById(R.id.tennis_participant1_color);
			participant1Text = (TextView) convertView.findViewById(R.id.tennis_participant1_text);
			participant2Container = convertView.findViewById(R.id.tennis_participant2_container);
			participant2Color = convertView.findViewById(R.id.tennis_participant2_color);
			participant2Text = (TextView) convertView.findViewById(R.id.tennis_participant2_text);
			dividerCenter = convertView.findViewById(R.id.divider_center);

			lineDiagramDialog = convertView.findViewById(R.id.tennis_dialog_lines);
			servicePointsDialog = convertView.findViewById(R.id.tennis_dialog_service_points);
			matchStatusContainer = convertView.findViewById(R.id.tennis_dialog_status);
			matchStatusContent = convertView.findViewById(R.id.tennis_dialog_status_content);

			aceDialog = convertView.findViewById(R.id.tennis_dialog_ace);
			aceDialogTitle = (TextView) convertView.findViewById(R.id.tennis_dialog_ace_title);

			bookieMessageView = convertView.findViewById(R.id.tennis_bookie_message);
			bookieMessageText = (TextView) convertView.findViewById(R.id.tennis_bookie_message_text);

			setWonView = convertView.findViewById(R.id.tennis_set_pill);
			setWonText = (TextView) convertView.findViewById(R.id.tennis_set_pill_text);

			tiebreakView = convertView.findViewById(R.id.tennis_tiebreak_pill);
			tiebreakText = (TextView) convertView.findViewById(R.id.tennis_tiebreak_pill_text);

			mainContainer = convertView.findViewById(R.id.participants_main_container);
			participant1NameMain = (TextView) convertView.findViewById(R.id.participant1_name_main);
			participant2NameMain = (TextView) convertView.findViewById(R.id.participant2_name_main);
			timePeriodMain = (TextView) convertView.findViewById(R.id.period_time_main);

			ballView = (TennisBallView) convertView.findViewById(R.id.scoreboard_tennis_ball);
		}
	}

}
