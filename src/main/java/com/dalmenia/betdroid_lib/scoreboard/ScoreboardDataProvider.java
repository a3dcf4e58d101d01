/*
 * Answers sport-specific scoreboard layout questions from a Scoreboard: how many set columns to
 * show, how each set is labelled, whether points are shown, which score list a sport uses, which
 * Period is current, and whether a match had extra time or a penalty shootout.
 * getScoresKeyForSport supplies the key that getCurrentPeriodForSport passes to the Scoreboard.
 * The penalty and extra-time checks look for fixed period codes in the Scoreboard's period
 * history. All methods are static and keep no state.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.sports.FootballScoreboard;
import com.dalmenia.betdroid_lib.search.Period;
import com.dalmenia.betdroid_lib.search.Scoreboard;

import java.util.List;

public class ScoreboardDataProvider {

    // Tennis match types
    private static final int TENNIS_MATCH_TYPE_BEST3 = 1;
    private static final int TENNIS_MATCH_TYPE_BEST5 = 2;
    /**
     * Match types 3 and 4 are the tennis formats whose final set getNameForSet labels "CT". Unlike
     * types 1 and 2, they are public.
     */
    public static final int TENNIS_MATCH_TYPE_BEST3_CT = 3;
    public static final int TENNIS_MATCH_TYPE_BEST5_CT = 4;

    // Table tennis match types
    private static final int TABLE_TENNIS_MATCH_TYPE_BEST5 = 1;
    private static final int TABLE_TENNIS_MATCH_TYPE_BEST7 = 2;
    private static final int TABLE_TENNIS_MATCH_TYPE_BEST9 = 3;
    private static final int TABLE_TENNIS_MATCH_TYPE_BEST3 = 4;

    // Volleyball match types
    private static final int VOLLEYBALL_MATCH_TYPE_BEST3 = 1;
    private static final int VOLLEYBALL_MATCH_TYPE_BEST5 = 2;
    /**
     * When this period code is in the history, a best-of-5 volleyball, beach volleyball or squash
     * match shows six set columns.
     */
    private static final int VOLLEYBALL_GOLDEN_SET_PERIOD = 11;

    /**
     * Period code passed to Scoreboard.getPeriod for Hockey, and for Football unless a penalty
     * shootout is running.
     */
    public static final int INDOOR_HOCKEY_FINAL_RESULT = 254;    
    public static final int FOOTBALL_FINAL_RESULT = 254;    
    

    /**
     * Returns the number of sets for set-based sports
     */
    public static int getSetsNumber(Sports sport, Scoreboard sb) {

        // In every branch that tests the match type, an unknown match type leaves the start value
        // of 5.
        int matchType = sb.getMatchType();
        List<Integer> periods = sb.getPeriodHistory();
        int numSets = 5;
        
        switch (sport) {
        case Tennis:
        case Padel:

            if((matchType == TENNIS_MATCH_TYPE_BEST3) 
                    || (matchType == TENNIS_MATCH_TYPE_BEST3_CT)) {
                numSets = 3;
                
            } else if((matchType == TENNIS_MATCH_TYPE_BEST5) 
                    || (matchType == TENNIS_MATCH_TYPE_BEST5_CT)) {
                numSets = 5;
            }
            break;
            
        case TableTennis:

            if(matchType == TABLE_TENNIS_MATCH_TYPE_BEST5) {
                numSets = 5;
                
            } else if(matchType == TABLE_TENNIS_MATCH_TYPE_BEST7) {
                numSets = 7;
                
            } else if(matchType == TABLE_TENNIS_MATCH_TYPE_BEST9) {
                numSets = 9;
                
            } else if(matchType == TABLE_TENNIS_MATCH_TYPE_BEST3) {
                numSets = 3;
            }
            
            break;
            
        case Volleyball:
        case BeachVolleyball:
        case Squash:

            // Squash shares the volleyball match-type codes here. Example: match type 2 with
            // period history [1, 2, 3, 4, 5, 11] gives 6 sets, the same history without 11 gives
            // 5, and type 1 gives 3.
            switch (matchType) {
            case VOLLEYBALL_MATCH_TYPE_BEST5:
                
                if (periods.contains(VOLLEYBALL_GOLDEN_SET_PERIOD)) {
                    numSets = 6;
                } else {
                    numSets = 5;
                }
                break;

            case VOLLEYBALL_MATCH_TYPE_BEST3:
                numSets = 3;
                
                break;
            default:
                numSets = 5;
                
                break;
            }
            
            break;
            
        case Badminton:
            numSets = 3;
            break;
            
        case Bowls:
            numSets = 3;
            break;
        default:
            numSets = 5;
            
            break;
        }
        
        return numSets;
    }
    
    /**
     * setId is zero-based and the default label is setId + 1, so setId 0 shows "1". Tennis and
     * Padel rename only the deciding set of the CT formats: match type 3 with setId 2, or type 4
     * with setId 4, gives "CT". Only Volleyball, not beach volleyball, labels setId 5 as "GS";
     * that is the sixth column getSetsNumber adds for the golden set.
     */
    public static String getNameForSet(Sports sport, int matchType, int setId) {
        
        if (sport == Sports.Tennis || sport == Sports.Padel) {
            
            if(matchType == TENNIS_MATCH_TYPE_BEST3_CT && setId == 2) {
                return "CT";
                
            } else if(matchType == TENNIS_MATCH_TYPE_BEST5_CT && setId == 4) {
                return "CT";
            }
        } 
            
        if (sport == Sports.Volleyball && setId == 5) {
            return "GS";

        } 
        
        return String.valueOf(setId + 1);
    }

    /**
     * These are the same sports that getScoresKeyForSport maps to "GAMES".
     */
    public static boolean showPoints(Sports sport) {
        
        return sport == Sports.Tennis || sport == Sports.Padel;
    }
    
    /**
     * Football asks the Scoreboard for period 254, or for the shootout period while the current
     * period is the penalty shootout. Hockey tries period 254 and, when that gives null, falls
     * through into the default branch. All other sports take the last entry of sb.getScores(key),
     * or null when that array is empty. The key comes from getScoresKeyForSport and is null for
     * sports it does not list, such as CrossCountry.
     */
    public static Period getCurrentPeriodForSport(Scoreboard sb, Sports sport) {
        
        Period p = null;
        String key = getScoresKeyForSport(sport);
        
        switch(sport) {
        
        case Football:
            
            int period = FOOTBALL_FINAL_RESULT;
            // getCurrentPeriod is unboxed with intValue here, so it must be non-null.
            if (sb.getCurrentPeriod().intValue() == FootballScoreboard.PERIOD_PENALTY_SHOOTOUT) {
                period = FootballScoreboard.PERIOD_PENALTY_SHOOTOUT;
            }
            
            p = sb.getPeriod(key, period);
            
            break;
            
        case Hockey:
            p = sb.getPeriod(key, INDOOR_HOCKEY_FINAL_RESULT);
            // When Hockey has no period 254, control falls through into default and uses the last
            // scored period instead.
            if (p != null) {
                break;
            }
        
        default:    
            
            Period[] periods = sb.getScores(key);
            
            if (periods.length > 0) {
                p = periods[periods.length - 1];
            }
            
            break;
        }
        
        return p;
    }

    /** Checks if match has end with penalty shootouts */
    public static boolean hadPenaltyShootouts(Sports sport, Scoreboard sb) {
        
        // Searches the whole period history, so a shootout at any point counts. The code is 9 for
        // the football-like and hockey-like sports listed and 8 for Handball; any other sport
        // gives false. Keep these codes in step with isPenaltyShootouts.
        boolean res = false;
        List<Integer> periods = sb.getPeriodHistory();
        
        switch (sport) {
        
        case Futsal:
        case IndoorSoccer:
        case BeachSoccer:
            
            res =  periods.contains(9); 
            break;
                
        case Handball:
            
            res = periods.contains(8);
            break;

        case Football:
        case IceHockey:
        case Hockey:
        case Bandy:
            
            res = periods.contains(9);
            break;
        }

        return res;
    }
    
    /**
     * Single-period counterpart of hadPenaltyShootouts with the same codes. Example: Handball with
     * period 9 gives false, while Football with period 9 gives true.
     */
    public static boolean isPenaltyShootouts(Sports sport, int period) {
        boolean res = false;
        
        switch (sport) {
        case Futsal:
        case IndoorSoccer:
        case BeachSoccer:
            res = period == 9;
            break;
            
            
        case Handball:
            res = period == 8;
            break;

            
        case Football:
        case IceHockey:
        case Hockey:
        case Bandy:
            res = period == 9;
            break;
        }

        return res;
    }
    
    /** Checks if the match has end with extra time */
    public static boolean hadExtraTime(Sports sport, Scoreboard sb) {
        
        // Only Football and Futsal are checked, both for period code 5 in the history; every other
        // sport gives false.
        boolean res = false;
        List<Integer> periods = sb.getPeriodHistory();
        
        switch (sport) {
        case Football:
        case Futsal:
            
            res =  periods.contains(5); 
            break;
        }
        
        return res;
    }
    
    /**
     * Sports with no case, for example CrossCountry, Swimming or FormulaOne, get null, and
     * getCurrentPeriodForSport passes that null on to the Scoreboard unchanged.
     */
    public static String getScoresKeyForSport(Sports sport) {
        
        String key = null;
        switch (sport) {
        case Badminton:
        case Volleyball:
        case BeachVolleyball:
        case Squash:
        case TableTennis:
        case Snooker:
            key = "POINTS";
            
            break;
            
        case Tennis:
        case Padel:
            key = "GAMES";
            
            break;
            
        case Football:
        case Futsal:
        case IceHockey:
            key = "GOALS";
            
            break;
            
        case Handball:
        case Basketball:
        case Baseball:
        case AmericanFootball:
        case Fencing:
            key = "SCORE";
            
            break;
            
        case Darts:
            key = "LEGS";
            
            break;
            
        case Bowls:
        case Hockey:
        case IndoorSoccer:
        case BeachSoccer:
        case Bandy:
        case AussieRules:
        case BeachHandball:
        case Boxing:
        case Chess:
        case CombatSports:
        case Curling:
        case Cycling:
        case Fistball:
        case Floorball:
        case Lacrosse:
        case Netball:
        case Pool:
        case RinkHockey:
        case Rugby:
        case RugbyLeague:
        case RugbyUnion:
        case TableSoccer:
        case TenPinBowling:
        case WaterPolo:
        case Cricket:
        case Entertainment:
        case Specials:
        case OlympicsSpecials:
        case Politics:
        case Financial:
        case Pelota:
        case Softball:
        case ESports:
            key = "COUNTER";
            
            break;
        }
        
        return key;
    }
}
