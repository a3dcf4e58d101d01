/*
 * Renders a tournament-style event (a list of ranked participants rather than a two-sided score)
 * as a full scoreboard, a mini view, a micro view and short text summaries. parseScoreboard must
 * run first: it caches the participants, the event title and two period strings in fields that
 * every later view and text method reads. The period comes from the state counters (current/final
 * with a type label) when those are usable, and otherwise from the plain period string plus the
 * timer. The regular view picks one of three layouts from the event's live and started flags.
 * Subclasses can hook in race icons and change the mini title.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class GeneralTournamentScoreboard extends SportScoreboardStrategy {

    /**
     * Cap on ranked participants drawn in the regular view; the layout shows at most three rows of
     * two.
     */
    private static final int MAX_PARTICIPANTS = 6;
    /**
     * State-type codes compared against Scoreboard.getStateType() to pick the "to go" label; any
     * other code falls back to the laps label.
     */
    private static final String GENERAL_TOURNAMENT_KILOMETERS = "0";
    private static final String GENERAL_TOURNAMENT_STAGES = "1";
    private static final String GENERAL_TOURNAMENT_LAPS = "2";
    /**
     * Period text for the mini, micro and nano views. From state data it holds only
     * "current/final" plus the timer, without the type label that mPeriod carries.
     */
    protected String mPeriodForMiniMicroScoreboard;

    @Override
    public void parseScoreboard(Context context, Scoreboard scoreboard) {
        // Cached here because showParticipants, which getRegularView calls later, reads this
        // field, not the scoreboard it is given.
        mParticipants = scoreboard.getParticipants();

        // Fallback when the state counters are unusable or the event is finished: both period
        // fields get the same text, for example "2nd Half / 45:00" when the timer is visible.
        if (!setGameStateToPeriod(context, scoreboard)) {
            mPeriod = scoreboard.getPeriodString();
            String timeString = scoreboard.getTimeString();
            if (scoreboard.isTimerVisible() && !StringHelper.isEmptyString(timeString)) {
                mPeriod += " / " + timeString;
            }
            mPeriodForMiniMicroScoreboard = mPeriod;
        }

        mEventTitle = scoreboard.getEvent().getName();
    }

    @Override
    public String[] getScores() {
        // Tournament events have no per-side scores, so this is an empty array rather than null.
        return new String[0];
    }

    @Override
    public void bindGridScoreboard(Scoreboard scoreboard, ViewGroup view) {
        // The grid has no tournament layout, so its first four child views are hidden; the parent
        // must have at least four children.
        view.getChildAt(0).setVisibility(View.GONE);
        view.getChildAt(1).setVisibility(View.GONE);
        view.getChildAt(2).setVisibility(View.GONE);
        view.getChildAt(3).setVisibility(View.GONE);
    }

    @Override
    public View getRegularView(Context context, View scoreboardView, Scoreboard scoreboard, int scoreboardLayout) {
        Holder holder;

        // Reuses a recycled view only if its tag is this class's Holder, because another strategy
        // may have tagged it with a different holder type.
        if (scoreboardView == null || !(scoreboardView.getTag() instanceof Holder)) {
            LayoutInflater vi = LayoutInflater.from(context);
            scoreboardView = vi.inflate(R.layout.scoreboard_tournament, null);
            holder = new Holder(scoreboardView);
            scoreboardView.setTag(holder);
        } else {
            holder = (Holder) scoreboardView.getTag();
        }

        boolean isLive = scoreboard.getEvent().isLive();
        boolean isStarted = scoreboard.getEvent().isStarted();
        boolean hasParticipants = scoreboard.getParticipants().size() != 0;

        // Live and started with participants shows the ranking, live otherwise shows the title
        // with the period in the header, and not live shows the title with the period under it.
        if (isLive) {
            if (isStarted && hasParticipants) {
                showParticipants(holder);
            } else {
                showTitleWithoutParticipants(holder);
            }
        } else {
            showTitleForMain(holder);
        }

        displayAdditionalIcons(holder.weatherIcon, holder.yellowFlag, holder.redFlag, holder.safetyCar, scoreboard);

        String bookieMessage = scoreboard.getBookiesMessage();
        // The message view is cleared and hidden when there is no message, so a recycled view does
        // not show a previous event's text.
        boolean hasMessage = !StringHelper.isEmptyString(bookieMessage);
        holder.bookieMessage.setText(hasMessage ? bookieMessage : "");
        holder.bookieMessage.setVisibility(hasMessage ? View.VISIBLE : View.GONE);

        return holder.rootView;
    }

    /**
     * Hook for subclasses to set the weather and flag icons; this base version leaves all four
     * views untouched.
     */
    protected void displayAdditionalIcons(TextView weatherIcon, TextView yellowFlagIcon, TextView redFlagIcon, TextView safetyCarIcon, Scoreboard scoreboard) {
        // Race specific icons.
    }

    @Override
    public String getListMicroScoreboard(Scoreboard s) {
        // mPeriod here is the text computed by the last parseScoreboard call, so that call must
        // have used this same scoreboard.
        if (isStateDataAvailable(s)) {
            return mPeriod;
        } else {
            return super.getListMicroScoreboard(s);
        }
    }

    @Override
    public View getMiniView(Context context, View convertView, Scoreboard scoreboard) {
        // Not-live events use the micro layout. getMicroView sends live events back here, and the
        // two checks are complementary, so each call ends in exactly one layout.
        if (!scoreboard.getEvent().isLive()) {
            return getMicroView(context, convertView, scoreboard);
        } else {
            MiniScoreboardHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof MiniScoreboardHolder)) {
                LayoutInflater vi = LayoutInflater.from(context);
                convertView = vi.inflate(R.layout.scoreboard_tournament_mini, null);
                holder = new MiniScoreboardHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MiniScoreboardHolder) convertView.getTag();
            }

            // A started event shows the leader; one not yet started shows the event name.
            if (scoreboard.getEvent().isStarted()) {
                setupStartedMiniScoreboard(scoreboard, holder);
            } else {
                setupNotStartedMiniScoreboard(scoreboard, holder);
            }

            return convertView;
        }
    }

    @Override
    public View getMicroView(Context context, View convertView, Scoreboard scoreboard) {
        if (scoreboard.getEvent().isLive()) {
            return getMiniView(context, convertView, scoreboard);
        } else {
            MicroScoreboardHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof MicroScoreboardHolder)) {
                LayoutInflater vi = LayoutInflater.from(context);
                convertView = vi.inflate(R.layout.scoreboard_tournament_micro, null);
                holder = new MicroScoreboardHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MicroScoreboardHolder) convertView.getTag();
            }
            holder.eventName.setText(scoreboard.getEvent().getName());
            holder.period.setText(mPeriodForMiniMicroScoreboard);

            return convertView;
        }
    }

    @Override
    protected String getNanoScore(Scoreboard s) {
        return mPeriodForMiniMicroScoreboard;
    }

    protected void setupStartedMiniScoreboard(Scoreboard scoreboard, MiniScoreboardHolder holder) {
        holder.period.setText(mPeriodForMiniMicroScoreboard);

        // With participants the title reads "1." followed by the leader's formatted name; with
        // none it falls back to the event name parsed as HTML.
        Spanned participantTitle = getFirstParticipant(scoreboard);
        Spanned title;
        if (participantTitle != null) {
            title = (Spanned) TextUtils.concat("1.", participantTitle);
        } else {
            title = Html.fromHtml(scoreboard.getEvent().getName());
        }
        getTitleView(holder).setText(title);

        displayAdditionalIcons(holder.weatherIcon, holder.yellowFlag, holder.redFlag, holder.safetyCar, scoreboard);
    }

    protected void setupNotStartedMiniScoreboard(Scoreboard scoreboard, MiniScoreboardHolder holder) {
        String title = scoreboard.getEvent().getName();
        // An empty name leaves the title view as it was, which may hold text from a recycled view.
        if (!StringHelper.isEmptyString(title)) {
            getTitleView(holder).setText(title);
            getTitleView(holder).setVisibility(View.VISIBLE);
        }

        holder.period.setText(mPeriodForMiniMicroScoreboard);
        displayAdditionalIcons(holder.weatherIcon, holder.yellowFlag, holder.redFlag, holder.safetyCar, scoreboard);
    }

    /**
     * Shows the right-aligned title and hides the centred one; subclasses can override this to
     * pick the other view.
     */
    protected TextView getTitleView(MiniScoreboardHolder holder) {
        holder.titleCenter.setVisibility(View.GONE);
        holder.titleRight.setVisibility(View.VISIBLE);
        return holder.titleRight;
    }

    protected String getWeatherIcon() {
        return "";
    }

    /**
     * Returns true only when it has set both period fields from the state counters. It needs
     * usable state data, non-empty current and final values, and an unfinished event. Example:
     * type "2", current "12", final "50", timer "1:05:00" visible gives mPeriod "<laps label>:
     * 12/50" and the mini text "12/50 / 1:05:00".
     */
    protected boolean setGameStateToPeriod(Context context, Scoreboard scoreboard) {
        boolean isStateDataAvailable = false;
        if (isStateDataAvailable(scoreboard)) {
            String stateCurrent = scoreboard.getStateCurrent();
            String stateFinal = scoreboard.getStateFinal();

            if (!StringHelper.isEmptyString(stateCurrent) && !StringHelper.isEmptyString(stateFinal)) {
                // A finished event returns false even with valid counters, so parseScoreboard
                // falls back to the plain period string.
                if (!scoreboard.getEvent().isFinished()) {
                    mPeriod = getTournamentLapsString(scoreboard.getStateType()) + ": " + stateCurrent + "/" + stateFinal;
                    mPeriodForMiniMicroScoreboard = stateCurrent + "/" + stateFinal;
                    String timeString = scoreboard.getTimeString();
                    if (scoreboard.isTimerVisible() && !StringHelper.isEmptyString(timeString)) {
                        mPeriodForMiniMicroScoreboard += " / " + timeString;
                    }

                    isStateDataAvailable = true;
                }
            }
        }
        return isStateDataAvailable;
    }

    /**
     * type is non-empty here because isStateDataAvailable checked it first. The label comes from
     * the application context rather than a passed-in one.
     */
    private String getTournamentLapsString(String type) {
        String text;
        Context context = BetdroidApplication.instance();
        switch (type) {
            case GENERAL_TOURNAMENT_KILOMETERS:
                text = context.getString(R.string.tournament_kilometers_to_go);
                break;

            case GENERAL_TOURNAMENT_STAGES:
                text = context.getString(R.string.tournament_stages_to_go);
                break;

            case GENERAL_TOURNAMENT_LAPS:
                text = context.getString(R.string.tournament_laps_to_go);
                break;

            default:
                text = context.getString(R.string.tournament_laps_to_go);
        }
        return text;
    }

    private boolean isStateDataAvailable(Scoreboard scoreboard) {
        // State data counts as usable only if the server marks the state_type field visible, the
        // type and final value are non-empty, and the final value is not "0".
        return scoreboard != null &&
                scoreboard.getVisibleFields().contains("score_board.state_type") &&
                !StringHelper.isEmptyString(scoreboard.getStateType()) &&
                !StringHelper.isEmptyString(scoreboard.getStateFinal()) &&
                !scoreboard.getStateFinal().equals("0");
    }

    private void fillParticipants(Holder holder, List<Participant> participants) {
        int participantsCount = participants.size();
        if (participantsCount != 0) {
            // Example: 8 participants are cut to 6; 2 stay at 2.
            participantsCount = participantsCount <= MAX_PARTICIPANTS ? participants.size() : MAX_PARTICIPANTS;
            int containerIndex = 0;
            // Up to three participants get a row each, more are shown two per row.
            if (participantsCount <= 3) {
                for (int i = 0; i < participantsCount; i++) {
                    Spanned participantDescription = getFormattedParticipantName(participants.get(i), true, true, false);
                    updateParticipantsView(holder, i, participantDescription);
                }
            } else {
                // Fills rows in pairs and numbers them by list position. With 5 participants row 0
                // gets 1 and 2, row 1 gets 3 and 4, and row 2 gets 5 with an empty second slot,
                // which the two-slot updateParticipantsView hides.
                for (int i = 0; i < participantsCount; i += 2, containerIndex++) {
                    Spanned participant1Description = getFormattedParticipantName(participants.get(i), true, true, false);
                    Spanned participant2Description;
                    String participant1Number = String.valueOf(i + 1);
                    String participant2Number;
                    if (i + 1 >= participantsCount) {
                        participant2Description = new SpannableString("");
                        participant2Number = "";
                    } else {
                        participant2Description = getFormattedParticipantName(participants.get(i + 1), true, true, false);
                        participant2Number = String.valueOf(i + 2);
                    }
                    updateParticipantsView(holder, containerIndex, participant1Description, participant1Number, participant2Description, participant2Number);
                }
            }
        }
    }

    private void showParticipants(Holder holder) {
        holder.mainContainer.setVisibility(View.GONE);
        holder.headerInfo.setVisibility(View.VISIBLE);
        holder.participantsContainer.setVisibility(View.VISIBLE);

        // Every row is hidden first; fillParticipants then shows only the rows it fills, so a
        // recycled view keeps no extra rows from a longer list.
        for (View participantContainer : holder.participantContainers) {
            participantContainer.setVisibility(View.GONE);
        }

        fillParticipants(holder, mParticipants);
        holder.period.setText(mPeriod);
    }

    private void showTitleForMain(Holder holder) {
        holder.mainContainer.setVisibility(View.VISIBLE);
        // Keeps the other paddings and sets the top to 22dp. showTitleWithoutParticipants sets it
        // to 10dp, so each layout must set its own value on a recycled view.
        holder.mainContainer.setPadding(holder.mainContainer.getPaddingLeft(),
                UiHelper.getPixelForDp(holder.mainContainer.getContext(), 22f),
                holder.mainContainer.getPaddingRight(),
                holder.mainContainer.getPaddingBottom());
        holder.headerInfo.setVisibility(View.GONE);
        holder.participantsContainer.setVisibility(View.GONE);
        holder.mainTitle.setText(mEventTitle);
        holder.mainTime.setVisibility(View.VISIBLE);
        // In this layout the period shows under the title, while the header holding period stays
        // hidden.
        holder.mainTime.setText(mPeriod);
    }

    private void showTitleWithoutParticipants(Holder holder) {
        holder.mainContainer.setVisibility(View.VISIBLE);
        holder.mainContainer.setPadding(holder.mainContainer.getPaddingLeft(),
                UiHelper.getPixelForDp(holder.mainContainer.getContext(), 10f),
                holder.mainContainer.getPaddingRight(),
                holder.mainContainer.getPaddingBottom());
        // The time under the title is hidden because the period shows in the header instead.
        holder.mainTime.setVisibility(View.GONE);
        holder.headerInfo.setVisibility(View.VISIBLE);
        holder.participantsContainer.setVisibility(View.GONE);
        holder.mainTitle.setText(mEventTitle);
        holder.period.setText(mPeriod);
    }

    /**
     * Returns null for a null or empty list, which setupStartedMiniScoreboard checks before
     * building the title.
     */
    private Spanned getFirstParticipant(Scoreboard scoreboard) {
        List<Participant> participants = scoreboard.getParticipants();
        Spanned participant1Description = null;
        if (participants != null && participants.size() != 0) {
            participant1Description = getFormattedParticipantName(participants.get(0), true, false, false);
        }
        return participant1Description;
    }

    /**
     * Used for one participant per row: the number is index + 1, the first slot is centred with
     * weight 2, and the second slot is hidden.
     */
    private void updateParticipantsView(Holder holder, int index, Spanned participantDescription) {
        View container = holder.participantContainers.get(index);
        container.setVisibility(View.VISIBLE);

        TextView number1 = (TextView) container.findViewById(R.id.participant1_number);
        TextView name1 = (TextView) container.findViewById(R.id.participant1_name);
        number1.setText(String.format("%d.", index + 1));
        name1.setText(participantDescription);
        LinearLayout participant1Container = (LinearLayout) container.findViewById(R.id.participant1_container);
        participant1Container.setGravity(Gravity.CENTER_HORIZONTAL);
        ((LinearLayout.LayoutParams) participant1Container.getLayoutParams()).weight = 2;
        container.findViewById(R.id.participant2_container).setVisibility(View.GONE);
    }

    /**
     * The row index and the shown numbers differ here: row 1 shows numbers 3 and 4. So the numbers
     * are passed in rather than derived from index.
     */
    private void updateParticipantsView(Holder holder, int index, Spanned participant1Description, String participant1Number, Spanned participant2Description, String participant2Number) {
        View container = holder.participantContainers.get(index);
        container.setVisibility(View.VISIBLE);

        LinearLayout participant1Container = (LinearLayout) container.findViewById(R.id.participant1_container);
        participant1Container.setGravity(Gravity.LEFT);
        ((LinearLayout.LayoutParams) participant1Container.getLayoutParams()).weight = 1;

        TextView number1 = (TextView) container.findViewById(R.id.participant1_number);
        TextView name1 = (TextView) container.findViewById(R.id.participant1_name);
        number1.setText(participant1Number.concat("."));
        name1.setText(participant1Description);

        View container2 = container.findViewById(R.id.participant2_container);
        // The empty-description check matches the empty SpannableString that fillParticipants
        // passes for an odd last participant.
        if (participant2Description.toString().isEmpty()) {
            container2.setVisibility(View.GONE);
        } else {
            container2.setVisibility(View.VISIBLE);
            TextView number2 = (TextView) container.findViewById(R.id.participant2_number);
            TextView name2 = (TextView) container.findViewById(R.id.participant2_name);
            number2.setText(participant2Number.concat("."));
            name2.setText(participant2Description);
        }
    }

    /**
     * Caches the regular layout's views so a recycled view skips repeated lookups.
     */
    static class Holder {
        ViewGroup rootView;
        TextView bookieMessage;
        View mainContainer;
        TextView mainTitle;
        TextView mainTime;
        View headerInfo;
        ViewGroup participantsContainer;
        /**
         * Filled from participantsContainer's children in layout order, so list index i is row i.
         * The layout needs at least three rows for fillParticipants.
         */
        List<View> participantContainers = new ArrayList<>();
        TextView period;
        TextView weatherIcon;
        TextView redFlag;
        TextView yellowFlag;
        TextView safetyCar;

        Holder(View view) {
            rootView = (ViewGroup) view;
            bookieMessage = (TextView) view.findViewById(R.id.bookie_message);
            mainContainer = view.findViewById(R.id.general_tournament_main);
            mainTitle = (TextView) view.findViewById(R.id.general_tournament_main_title);
            mainTime = (TextView) view.findViewById(R.id.general_tournament_main_time);
            headerInfo = view.findViewById(R.id.general_tournament_header_info);
            participantsContainer = (ViewGroup) view.findViewById(R.id.participants_view_container);
            period = (TextView) view.findViewById(R.id.general_tournament_period);
            weatherIcon = (TextView) view.findViewById(R.id.race_weather);
            redFlag = (TextView) view.findViewById(R.id.race_red_flag);
            yellowFlag = (TextView) view.findViewById(R.id.race_yellow_flag);
            safetyCar = (TextView) view.findViewById(R.id.race_safety_car);

            for (int i = 0; i < participantsContainer.getChildCount(); i++) {
                participantContainers.add(participantsContainer.getChildAt(i));
            }
        }
    }

    /**
     * Holds the micro layout's event name and period views.
     */
    static class MicroScoreboardHolder {
        private TextView eventName;
        private TextView period;

        public MicroScoreboardHolder(View v) {
            eventName = (TextView) v.findViewById(R.id.micro_scoreboard_event_name);
            period = (TextView) v.findViewById(R.id.micro_scoreboard_period);
        }
    }

    /**
     * Holds the mini layout's views. Both title views are kept so that getTitleView can choose one
     * and hide the other.
     */
    static class MiniScoreboardHolder {
        protected TextView period;
        protected TextView titleCenter;
        protected TextView yellowFlag;
        protected TextView redFlag;
        protected TextView safetyCar;
        protected TextView weatherIcon;
        protected TextView titleRight;

        public MiniScoreboardHolder(View view) {
            period = (TextView) view.findViewById(R.id.mini_scoreboard_period);
            titleCenter = (TextView) view.findViewById(R.id.mini_scoreboard_title_center);
            yellowFlag = (TextView) view.findViewById(R.id.mini_scoreboard_icon_yellow_flag);
            redFlag = (TextView) view.findViewById(R.id.mini_scoreboard_icon_red_flag);
            safetyCar = (TextView) view.findViewById(R.id.mini_scoreboard_icon_safety_car);
            weatherIcon = (TextView) view.findViewById(R.id.mini_scoreboard_icon_weather);
            titleRight = (TextView) view.findViewById(R.id.mini_scoreboard_title_rigth);
        }
    }
}
