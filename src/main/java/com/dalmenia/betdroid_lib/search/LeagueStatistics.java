/*
 * Holds league standings data: the league and vendor ids, the generation time, the round number, a
 * vendor launch URL and a list of table rows. Each row pairs a Team with its totals. When a field
 * is unset, the row's Integer getters return 0 instead of null, while the String and object
 * getters return null. setGoalsTotal can split a "for:against" string into the separate goal
 * fields. Because the call order matters, setting goals-for and goals-against first keeps their
 * values.
 */
package com.dalmenia.betdroid_lib.search;

import java.util.Date;
import java.util.List;

public class LeagueStatistics implements Statistics {

    /**
     * Every Integer getter of LeagueTableRow returns this when its field is null, so a missing
     * count and a real zero read the same to callers.
     */
    private static final int NULL_VALUE = 0;

    /**
     * The outer fields have no defaults, so each getter returns null until its setter has run.
     */
    private Long mLeagueID;
    private Date mGeneratedAt;
    private Integer mRoundNumber;
    private String mStatVendorLaunchUrl;
    private Long mStatVendorLeagueId;
    /**
     * The list reference is kept exactly as passed, and getTableRows returns that same reference.
     */
    private List<LeagueTableRow> mTableRows;


    public void setLeagueID(Long leagueID) {
        this.mLeagueID = leagueID;
    }

    public Long getLeagueID() {
        return mLeagueID;
    }

    public Date getGeneratedAt() {
        return mGeneratedAt;
    }

    public void setGeneratedAt(Date generated_at) {
        this.mGeneratedAt = generated_at;
    }

    public Integer getRoundNumber() {
        return mRoundNumber;
    }

    public void setRoundNumber(Integer round_number) {
        this.mRoundNumber = round_number;
    }

    public String getStatVendorLaunchUrl() {
        return mStatVendorLaunchUrl;
    }

    public void setStatVendorLaunchUrl(String stat_vendor_launch_url) {
        this.mStatVendorLaunchUrl = stat_vendor_launch_url;
    }

    public Long getStatVendorLeagueId() {
        return mStatVendorLeagueId;
    }

    public void setStatVendorLeagueId(Long stat_vendor_league_id) {
        this.mStatVendorLeagueId = stat_vendor_league_id;
    }

    public List<LeagueTableRow> getTableRows() {
        return mTableRows;
    }

    public void setTableRows(List<LeagueTableRow> tableRows) {
        this.mTableRows = tableRows;
    }


    /**
     * Team is an inner, non-static class, so creating one needs an enclosing instance, as in
     * stats.new Team(). All its getters return null until set.
     */
    public class Team {
        private Long mBetRadarTeamId;
        private String mTeamName;
        private String mTeamNameTranslations;

        public Long getBetRadarTeamId() {
            return mBetRadarTeamId;
        }

        public void setBetRadarTeamId(Long betradar_team_id) {
            this.mBetRadarTeamId = betradar_team_id;
        }

        public String getTeamName() {
            return mTeamName;
        }

        public void setTeamName(String team_name) {
            this.mTeamName = team_name;
        }

        public String getTeamNameTranslations() {
            return mTeamNameTranslations;
        }

        public void setTeamNameTranslations(String team_name_translations) {
            this.mTeamNameTranslations = team_name_translations;
        }
    }

    /**
     * LeagueTableRow is also an inner class, and its getters read the outer NULL_VALUE. Its fields
     * are package-private, so code in this package can assign them directly and skip the setters,
     * including the goal split in setGoalsTotal.
     */
    public class LeagueTableRow {
        Team mTeam;
        Integer mChangeTotal;
        Integer mConfLossTotal;
        Integer mConfWinTotal;
        Integer mDrawTotal;
        /**
         * The goal fields are Strings, and their getters return null when unset rather than
         * falling back to NULL_VALUE.
         */
        String mGoalsAgainst;
        String mGoalsFor;
        String mGoalsTotal;
        Integer mLossAfterPenalty;
        Integer mLossLast10;
        Integer mLossNotTotal;
        Integer mLossOverTime;
        Integer mLossTotal;
        Integer mMatchesTotal;
        Integer mPercentage;
        Integer mPoints;
        Integer mPointsTotal;
        Integer mPositionTotal;
        Integer mStreak;
        Integer mWinAfterPenalty;
        Integer mWinLast10;
        Integer mWinOverTime;
        Integer mWinTotal;

        /**
         * The conditional has type int, so a set value is unboxed and boxed again, and a null
         * field yields 0. These getters never return null.
         */
        public Integer getChangeTotal() {
            return (mChangeTotal != null) ? mChangeTotal : NULL_VALUE;
        }

        public void setChangeTotal(Integer changeTotal) {
            this.mChangeTotal = changeTotal;
        }

        public Integer getConfLossTotal() {
            return (mConfLossTotal != null) ? mConfLossTotal : NULL_VALUE;
        }

        public void setConfLossTotal(Integer confLossTotal) {
            this.mConfLossTotal = confLossTotal;
        }

        public Integer getConfWinTotal() {
            return (mConfWinTotal != null) ? mConfWinTotal : NULL_VALUE;
        }

        public void setConfWinTotal(Integer confWinTotal) {
            this.mConfWinTotal = confWinTotal;
        }

        public Integer getDrawTotal() {
            return (mDrawTotal != null) ? mDrawTotal : NULL_VALUE;
        }

        public void setDrawTotal(Integer drawTotal) {
            this.mDrawTotal = drawTotal;
        }

        public String getGoalsAgainst() {
            return mGoalsAgainst;
        }

        public void setGoalsAgainst(String goalsAgainst) {
            this.mGoalsAgainst = goalsAgainst;
        }

        public String getGoalsFor() {
            return mGoalsFor;
        }

        public void setGoalsFor(String goalsFor) {
            this.mGoalsFor = goalsFor;
        }

        public String getGoalsTotal() {
            return mGoalsTotal;
        }

        /**
         * The field is stored first. Then, only if goals-for or goals-against is still null, both
         * are overwritten from the split. Example: with both null, "12 : 7" gives "12" and "7".
         * With both already set, the string is stored and nothing else changes.
         */
        public void setGoalsTotal(String goalsTotal) {
            mGoalsTotal = goalsTotal;
            if (mGoalsTotal != null && (mGoalsFor == null || mGoalsAgainst == null)) {
                // Without a colon, split yields one element and votes[1] throws
                // ArrayIndexOutOfBoundsException. With extra colons, later parts are dropped, so
                // "1:2:3" gives "1" and "2".
                String[] votes = goalsTotal.split(":");
                mGoalsFor = votes[0].trim();
                mGoalsAgainst = votes[1].trim();
            }
        }

        public Integer getLossAfterPenalty() {
            return (mLossAfterPenalty != null) ? mLossAfterPenalty : NULL_VALUE;
        }

        public void setLossAfterPenalty(Integer lossAfterPenalty) {
            this.mLossAfterPenalty = lossAfterPenalty;
        }

        public Integer getLossLast10() {
            return (mLossLast10 != null) ? mLossLast10 : NULL_VALUE;
        }

        public void setLossLast10(Integer lossLast10) {
            this.mLossLast10 = lossLast10;
        }

        public Integer getLossNotTotal() {
            return (mLossNotTotal != null) ? mLossNotTotal : NULL_VALUE;
        }

        public void setLossNotTotal(Integer lossNotTotal) {
            this.mLossNotTotal = lossNotTotal;
        }

        public Integer getLossOverTime() {
            return (mLossOverTime != null) ? mLossOverTime : NULL_VALUE;
        }

        public void setLossOverTime(Integer lossOverTime) {
            this.mLossOverTime = lossOverTime;
        }

        public Integer getLossTotal() {
            return (mLossTotal != null) ? mLossTotal : NULL_VALUE;
        }

        public void setLossTotal(Integer lossTotal) {
            this.mLossTotal = lossTotal;
        }

        public Integer getMatchesTotal() {
            return (mMatchesTotal != null) ? mMatchesTotal : NULL_VALUE;
        }

        public void setMatchesTotal(Integer matchesTotal) {
            this.mMatchesTotal = matchesTotal;
        }

        public Integer getPercentage() {
            return (mPercentage != null) ? mPercentage : NULL_VALUE;
        }

        public void setPercentage(Integer percentage) {
            this.mPercentage = percentage;
        }

        /**
         * getPoints and getPointsTotal read separate fields, and neither falls back to the other
         * when unset.
         */
        public Integer getPoints() {
            return (mPoints != null) ? mPoints : NULL_VALUE;
        }

        public void setPoints(Integer points) {
            this.mPoints = points;
        }

        public Integer getPointsTotal() {
            return (mPointsTotal != null) ? mPointsTotal : NULL_VALUE;
        }

        public void setPointsTotal(Integer pointsTotal) {
            this.mPointsTotal = pointsTotal;
        }

        /**
         * An unset position reads as 0, the same value as any other missing count.
         */
        public Integer getPositionTotal() {
            return (mPositionTotal != null) ? mPositionTotal : NULL_VALUE;
        }

        public void setPositionTotal(Integer positionTotal) {
            this.mPositionTotal = positionTotal;
        }

        public Integer getStreak() {
            return (mStreak != null) ? mStreak : NULL_VALUE;
        }

        public void setStreak(Integer streak) {
            this.mStreak = streak;
        }

        public Integer getWinAfterPenalty() {
            return (mWinAfterPenalty != null) ? mWinAfterPenalty : NULL_VALUE;
        }

        public void setWinAfterPenalty(Integer winAfterPenalty) {
            this.mWinAfterPenalty = winAfterPenalty;
        }

        public Integer getWinLast10() {
            return (mWinLast10 != null) ? mWinLast10 : NULL_VALUE;
        }

        public void setWinLast10(Integer winLast10) {
            this.mWinLast10 = winLast10;
        }

        public Integer getWinOverTime() {
            return (mWinOverTime != null) ? mWinOverTime : NULL_VALUE;
        }

        public void setWinOverTime(Integer winOverTime) {
            this.mWinOverTime = winOverTime;
        }

        public Integer getWinTotal() {
            return (mWinTotal != null) ? mWinTotal : NULL_VALUE;
        }

        public void setWinTotal(Integer winTotal) {
            this.mWinTotal = winTotal;
        }

        /**
         * Returns null when no team was set, unlike the Integer getters, which default to 0.
         */
        public Team getTeam() {
            return mTeam;
        }

        public void setTeam(Team team) {
            this.mTeam = team;
        }

    }
}
