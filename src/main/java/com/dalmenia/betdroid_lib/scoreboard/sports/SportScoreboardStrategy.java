/*
 * Base class for per-sport scoreboard strategies. createInstance picks a concrete strategy for an
 * event and stores the event's sport id on it. parseScoreboard then loads the event's data into
 * the shared protected fields, and getView dispatches to one of four layouts by ScoreboardForm.
 * Subclasses supply parsing, the micro, mini, regular and grid views, and the nano score. This
 * class supplies the nano view, period and time text, participant names with a favourite marker,
 * and jersey-colour helpers. Views are recycled through holder objects kept in the view tag.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.favourites.UserFavourites;
import com.dalmenia.betdroid_lib.scoreboard.SportManager;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Participant;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.search.jackson.ParticipantInfo;
import com.dalmenia.betdroid_lib.util.CustomSuperscriptSpan;
import com.dalmenia.betdroid_lib.util.CustomTypefaceSpan;
import com.dalmenia.betdroid_lib.util.FontIconSelector;
import com.dalmenia.betdroid_lib.util.StringHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

import java.util.List;

/**
 * Each sport scoreboard represents the strategy of how to parse and display the scoreboard appropriately.
 */
public abstract class SportScoreboardStrategy {
    /**
     * Dash shown in place of a value that is not available.
     */
    public static final String SCORE_EMPTY = "-";

    protected static final String SPACE_DIVIDER = " ";
    /**
     * Takes two values. Example: "2" and "1" give "2 - 1".
     */
    protected static final String DIVIDED_SCORE_TEMPLATE = "%s - %s";
    protected static final String SLASH_DIVIDER = " / ";

    protected String mEventTitle;

    protected List<Participant> mParticipants;

    protected String mScoreA;
    protected String mScoreB;
    protected String mPeriod;

    /**
     * Layout sizes handled by getView, each mapped to its own view method.
     */
    public enum ScoreboardForm {
        REGULAR,
        MINI,
        MICRO,
        NANO
    }

    /**
     * Reuses convertView when given. Otherwise it inflates the nano layout with no parent, which
     * is why the inflate lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    public View getNanoView(Context context, View convertView, Scoreboard scoreboard) {
        View root;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            root = inflater.inflate(R.layout.scoreboard_nano, null);
        } else {
            root = convertView;
        }

        // A recycled view may carry another holder type, or none, so a fresh NanoScoreboardHolder
        // replaces it.
        if (!(root.getTag() instanceof NanoScoreboardHolder)) {
            NanoScoreboardHolder nanoHolder = new NanoScoreboardHolder(root);
            root.setTag(nanoHolder);
        }

        NanoScoreboardHolder holder = (NanoScoreboardHolder) root.getTag();

        String scoresString = "";
        // Started events show the subclass nano score, others their short period string. Both are
        // parsed as HTML.
        if (scoreboard.getEvent().isStarted()) {
            scoresString = getNanoScore(scoreboard);
        } else {
            scoresString = scoreboard.getShortPeriodString();
        }

        holder.score.setText(Html.fromHtml(scoresString));

        return root;
    }


    public abstract void parseScoreboard(Context context, Scoreboard scoreboard);

    public abstract View getMicroView(Context context, View convertView, Scoreboard scoreboard);

    public abstract View getMiniView(Context context, View convertView, Scoreboard scoreboard);

    public abstract View getRegularView(Context context, View parent, Scoreboard scoreboard, int colordId);

    public abstract String[] getScores();

    /**
     * childDisplay is passed on as the colour id for the REGULAR form only; the other forms ignore
     * it.
     */
    public View getView(Context context, View convertView, Scoreboard scoreboard, ScoreboardForm form,
                        int childDisplay) {
        View view = null;
        switch (form) {
            case REGULAR:
                view = getRegularView(context, convertView, scoreboard, childDisplay);
                break;
            case MINI:
                view = getMiniView(context, convertView, scoreboard);
                break;
            case MICRO:
                view = getMicroView(context, convertView, scoreboard);
                break;
            case NANO:
                view = getNanoView(context, convertView, scoreboard);
                break;
        }

        return view;
    }


    /**
     * Both participant infos are needed to show the markers, otherwise both are hidden. When
     * shown, participant1 gets a 12 dp left padding and participant2 a 12 dp right padding to make
     * room for them. When hidden, those paddings go back to 0 and the other sides are kept.
     */
    protected final void showJerseyColorsForMicro(TextView jerseyColor1, TextView jerseyColor2, View participant1, View participant2, ParticipantInfo participantInfoA, ParticipantInfo participantInfoB) {
        if (participantInfoA != null && participantInfoB != null) {
            jerseyColor1.setTextColor(participantInfoA.getShirtColor());
            jerseyColor2.setTextColor(participantInfoB.getShirtColor());
            jerseyColor1.setVisibility(View.VISIBLE);
            jerseyColor2.setVisibility(View.VISIBLE);

            participant1.setPadding(UiHelper.getPixelForDp(participant1.getContext(), 12), participant1.getPaddingTop(), participant1.getPaddingRight(), participant1.getPaddingBottom());
            participant2.setPadding(participant2.getPaddingLeft(), participant2.getPaddingTop(), UiHelper.getPixelForDp(participant1.getContext(), 12), participant2.getPaddingBottom());
        } else {
            jerseyColor1.setVisibility(View.GONE);
            jerseyColor2.setVisibility(View.GONE);

            participant1.setPadding(0, participant1.getPaddingTop(), participant1.getPaddingRight(), participant1.getPaddingBottom());
            participant2.setPadding(participant2.getPaddingLeft(), participant2.getPaddingTop(), 0, participant2.getPaddingBottom());
        }
    }


    /**
     * Unlike the micro version, showing the markers leaves the padding untouched. Only hiding them
     * zeroes participant1's left and participant2's right padding.
     */
    protected final void showJerseyColorsForMini(TextView jerseyColor1, TextView jerseyColor2, View participant1, View participant2, ParticipantInfo participantInfoA, ParticipantInfo participantInfoB) {
        if (participantInfoA != null && participantInfoB != null) {
            jerseyColor1.setVisibility(View.VISIBLE);
            jerseyColor2.setVisibility(View.VISIBLE);

            jerseyColor1.setTextColor(participantInfoA.getShirtColor());
            jerseyColor2.setTextColor(participantInfoB.getShirtColor());
        } else {
            participant1.setPadding(0, participant1.getPaddingTop(), participant1.getPaddingRight(), participant1.getPaddingBottom());
            jerseyColor1.setVisibility(View.GONE);
            participant2.setPadding(participant2.getPaddingLeft(), participant2.getPaddingTop(), 0, participant2.getPaddingBottom());
            jerseyColor2.setVisibility(View.GONE);
        }
    }


    protected abstract String getNanoScore(Scoreboard scoreboard);

    /**
     * A null sport id falls back to the Unknown sport, and a missing scoreboard or type falls back
     * to UNKNOWN.
     */
    public static SportScoreboardStrategy createInstance(@NonNull Event event) {

        Long sportId = event.getSportId();
        sportId = (sportId != null) ? sportId : Sports.Unknown.id;

        Scoreboard scoreboard = event.getScoreboard();
        Scoreboard.Type type = Scoreboard.Type.UNKNOWN;
        if (scoreboard != null && scoreboard.getType() != null) {
            type = scoreboard.getType();
        }

        List<Participant> participants = event.getParticipants();

        // Events that are neither Formula One nor head-to-head use the general tournament scoreboard
        SportScoreboardStrategy strategy;
        // Formula One, or exactly two participants, selects a strategy by type and sport. Any
        // other count uses the general tournament strategy with the Unknown sport.
        if (sportId == Sports.FormulaOne.id || participants.size() == 2) {
            strategy = SportManager.getScoreboardStrategy(type, Sports.getSportByID(sportId));
        } else {
            strategy = SportManager.getScoreboardStrategy(
                    Scoreboard.Type.GENERAL_TOURNAMENT, Sports.Unknown);
        }

        // The event's real sport id is stored even on the tournament fallback. Favourite lookups
        // in getFormattedParticipantName depend on it.
        strategy.setSportId(sportId);


        return strategy;
    }

    /**
     * Same as the four-argument form with shortName set to false.
     */
    protected Spanned getFormattedParticipantName(Participant participant, boolean isToBold, boolean isAdditionalInfoToNewLine) {
        return getFormattedParticipantName(participant, false, isToBold, isAdditionalInfoToNewLine);
    }

    /**
     * The short name is used when requested. Otherwise the name without additional info is used
     * when such info exists, else the full name. Example: bold with info on a new line builds
     * "<b>%s</b><br>" followed by the info in small grey text.
     */
    protected Spanned getFormattedParticipantName(Participant participant, boolean shortName, boolean isToBold, boolean isAdditionalInfoToNewLine) {
        String formataAdditionalInfo = null;
        String additionalInfo = participant.getAdditionalInfo();
        boolean hasAdditionalInfo = false;
        if (!StringHelper.isEmptyString(additionalInfo)) {
            hasAdditionalInfo = true;
            formataAdditionalInfo = additionalInfo;
        }

        String name = shortName ? participant.getShortName() : hasAdditionalInfo ? participant.getNameWithoutAdditionalInfo() : participant.getName();

        String formatedParticipantString = "%s";

        if (isToBold){
            formatedParticipantString = "<b>" + "%s" + "</b>";
        }

        String formattedName;
        if (hasAdditionalInfo){
            if(isAdditionalInfoToNewLine) {
                formatedParticipantString = formatedParticipantString + "<br> <font color=\"#ACACAC\"><small>" + "%s" + "</small></font>";

            }else{
                formatedParticipantString = formatedParticipantString + " <font color=\"#ACACAC\"><small>" + "%s" + "</small></font>";
            }
                formattedName = String.format(formatedParticipantString, name, formataAdditionalInfo);
        }else {
            formattedName = String.format(formatedParticipantString, name);
            
        }
        Spanned result;
        // For a favourite participant, a space and an icon glyph are appended. The last character,
        // the glyph, gets the icon typeface, superscript and grey colour. The last two characters,
        // the space and the glyph, are scaled to 0.45. Those spans are counted from the end of the
        // parsed HTML, so the glyph must stay last.
        if(UserFavourites.isParticipantInFavourites(sportId,participant)){
            // Append the favourite icon glyph, drawn as a small grey superscript in the icon font
            String formatedParticipantStringFavourites = formattedName + " \ue968";
            SpannableString sp = new SpannableString(Html.fromHtml(formatedParticipantStringFavourites));
            SpannableStringBuilder spanText = new SpannableStringBuilder();
            spanText.append(sp);
            Context context = BetdroidApplication.instance();
            Typeface typeface = FontIconSelector.getUsedTypeface(context);
            spanText.setSpan(new CustomTypefaceSpan("",typeface), sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new CustomSuperscriptSpan(), sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.statistic_grey)), sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new RelativeSizeSpan(0.45f), sp.length() - 2, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            result = spanText;
        } else {
            result = Html.fromHtml(formattedName);
        }


        return result;
    }

    /**
     * The short period string or mPeriod is used as the base. Time is added with splitter only
     * when the event has started, the timer is visible, the time text is non-empty and the base is
     * not null. Example: "P2", ", " and "12:30" give "P2, 12:30".
     */
    protected String getPeriod(Scoreboard scoreboard, String splitter, boolean shortPeriod) {
        String result = "";

        boolean isStarted = scoreboard.getEvent().isStarted();
        boolean isTimerVisible = scoreboard.isTimerVisible();
        result = shortPeriod ? scoreboard.getShortPeriodString() : mPeriod;

        if (isStarted) {
            String timeString = getTimeString(scoreboard);
            boolean needTime = result != null && isTimerVisible && !StringHelper.isEmptyString(timeString);
            if (needTime) {
                result = result.concat(splitter).concat(timeString);
            }
        }

        return result;
    }

    /**
     * Subclasses can change the time format, as SoccerScoreboard does with whole minutes.
     */
    protected String getTimeString(Scoreboard scoreboard) {
        return scoreboard.getTimeString();
    }

    /**
     * Overwrites mPeriod with the short period string as a side effect. Example: period "1H" and
     * time "23:10" give "1H, 23:10". With no period the result is "23:10". With the timer hidden
     * or the event not started it is "1H".
     */
    public String getListMicroScoreboard(Scoreboard scoreboard) {

        mPeriod = scoreboard.getShortPeriodString();

        String period = mPeriod;
        boolean hasPeriod = !StringHelper.isEmptyString(period);

        boolean hasTtimeString = !StringHelper.isEmptyString(scoreboard.getTimeString());
        boolean isTimeShown = scoreboard.getEvent().isStarted() && scoreboard.isTimerVisible();

        StringBuilder result = new StringBuilder();
        if (hasPeriod && hasTtimeString && isTimeShown) {
            result.append(period);
            result.append(", ");
            result.append(scoreboard.getTimeString());
        } else {
            if (hasPeriod) {
                result.append(period);
            }
            if (hasTtimeString && isTimeShown) {
                result.append(scoreboard.getTimeString());
            }
        }
        return result.toString();
    }

    public abstract void bindGridScoreboard(Scoreboard scoreboard, ViewGroup parent);

    /**
     * Set by createInstance. It is the sport id used for favourite checks.
     */
    public void setSportId(long sportId) {
        this.sportId = sportId;
    }

    private long sportId;

    public long getSportId() {
        return sportId;
    }

    /**
     * Empty hook that subclasses may override to release resources.
     */
    public void onDestroy() {
    }

    /**
     * Empty by default and annotated for the UI thread. SoccerScoreboard uses it to advance its
     * cached clock.
     */
    @UiThread
    public void refreshTime(long millis) {
    }

    /**
     * Looks up the micro layout's views once per root. It is package-visible so subclasses can
     * cast root.getTag() to it.
     */
    static class MicroScoreboardHolder {
        protected TextView participant1;
        protected TextView participant2;
        protected TextView participant1JerseyColor;
        protected TextView participant2JerseyColor;
        protected TextView participant1ServingIndicator;
        protected TextView participant2ServingIndicator;

        protected TextView scores;
        protected TextView period;
        protected TextView eventTitle;

        protected View root;

        public MicroScoreboardHolder(View root) {
            this.root = root;

            participant1 = (TextView) root.findViewById(R.id.scoreboard_micro_home);
            participant2 = (TextView) root.findViewById(R.id.scoreboard_micro_away);
            participant1JerseyColor = (TextView) root.findViewById(R.id.micro_scoreboard_participant1_jercy_color);
            participant2JerseyColor = (TextView) root.findViewById(R.id.micro_scoreboard_participant2_jercy_color);
            participant1ServingIndicator = (TextView) root.findViewById(R.id.micro_scoreboard_participant1_serving_indicator);
            participant2ServingIndicator = (TextView) root.findViewById(R.id.micro_scoreboard_participant2_serving_indicator);

            scores = (TextView) root.findViewById(R.id.scoreboard_micro_score);
            period = (TextView) root.findViewById(R.id.scoreboard_micro_period);

            eventTitle = (TextView) root.findViewById(R.id.scoreboard_micro_title);
        }
    }


    /**
     * Caches the single score text view of the nano layout.
     */
    private static class NanoScoreboardHolder {

        private TextView score;

        public NanoScoreboardHolder(View root) {

            score = (TextView) root.findViewById(R.id.score);
        }
    }
}
