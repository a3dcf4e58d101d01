/*
 * Picks scoreboard visuals for a sport: a background drawable resource id, a background color as
 * an ARGB int, and tennis-specific drawables keyed by court type. Each lookup is a switch over the
 * Sports value with a catch-all default, so sports that are not listed still get a generic result.
 * Tennis is the only sport whose result depends on the court id. The four court lookups share one
 * scheme: 1, 2 and 3 select specific courts, and any other value, including 0 or a negative id,
 * falls to the clay entry.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.Sports;

public class ScoreboardBackgroundProvider {
	
	/**
	 * Resolves the numeric id through Sports.getSportByID and delegates. The resolved value must
	 * be a non-null Sports, because switching on a null enum throws NullPointerException.
	 */
	public static int getScoreboardBackground(long sportID, int courId) {
       return getScoreboardBackground(Sports.getSportByID(sportID), courId);
	}
	
    /**
     * courtId is used only for Tennis; every other sport ignores it. Sports with no case, for
     * example Padel or Fencing, get R.drawable.generic.
     */
    public static int getScoreboardBackground(Sports sport, int courtId) {
        // Every branch assigns bgId, so the start value of 0 is never returned.
        int bgId = 0;

        switch (sport) {
            case Badminton:
                bgId = R.drawable.badminton;
                break;
            case Basketball:
                bgId = R.drawable.basketball;
                break;
            case Bowls:
                bgId = R.drawable.bowls;
                break;
            case Boxing:
                bgId = R.drawable.boxing;
                break;
            case Chess:
                bgId = R.drawable.chess;
                break;
            case Curling:
                bgId = R.drawable.curling;
                break;
            case Darts:
                bgId = R.drawable.darts;
                break;
            // Snooker and Pool fall through to share one drawable, as the three rugby variants
            // below do.
            case Snooker:
            case Pool:
                bgId = R.drawable.snooker;
                break;
            case Football:
                bgId = R.drawable.soccer;
                break;
            case Futsal:
            	bgId = R.drawable.futsal;
            	break;
            case Golf:
                bgId = R.drawable.golf;
                break;
            case Handball:
                bgId = R.drawable.handball;
                break;
            case Rugby:
            case RugbyLeague:
            case RugbyUnion:
                bgId = R.drawable.rugby;
                break;
            case AmericanFootball:
                bgId = R.drawable.american_football;
                break;
            case IceHockey:
                bgId = R.drawable.ice_hockey;
                break;
            case TableTennis:
                bgId = R.drawable.table_tennis;
                break;
            // Example: courtId 2 returns R.drawable.tennis_hard, and courtId 7 returns
            // R.drawable.tennis_clay.
            case Tennis:
                bgId = getBackgroundForTennis(courtId);
                break;
            case Volleyball:
                bgId = R.drawable.volleyball;
                break;
            case BeachVolleyball:
                bgId = R.drawable.beach_volleyball;
                break;
            case CrossCountry:
                bgId = R.drawable.cross_skiing;
                break;
            case Swimming:
                bgId = R.drawable.swimming;
                break;
            case Biathlon:
                bgId = R.drawable.biathlon;
                break;
            case FormulaOne:
                bgId = R.drawable.formula_one;
                break;
            case Baseball:
                bgId = R.drawable.baseball;
                break;
            case Squash:
                bgId = R.drawable.squash;
                break;
            case FigureSkating:
                bgId = R.drawable.figure_skating;
                break;
            case Skiing:
                bgId = R.drawable.alpine_skiing;
                break;
            case WaterPolo:
                bgId = R.drawable.water_polo;
                break;
            case SkiJumping:
                bgId = R.drawable.ski_jumping;
                break;
            default:
                bgId = R.drawable.generic;
                break;
        }
        
        return bgId;
    }
    
    /**
     * The result is a packed ARGB color int, usable directly as a color and not as a resource id.
     * As in the drawable lookup, courtId only matters for Tennis. A sport added to only one of
     * these two switches gets its own image with the default color, or its own color with the
     * generic image.
     */
    public static int getScoreboardBackgroundColor(Sports sport, int courtId) {
        // rugby-type sports keep this initial color
        int bgColor = 0xFF6C971F;

        switch (sport) {
            case Badminton:
                bgColor = 0xFF358B5F;
                break;
            case Basketball:
                bgColor = 0XFFB26A26;
                break;
            case Bowls:
                bgColor = 0XFF7C9A21;
                break;
            case Boxing:
                bgColor = 0XFF3873D8;
                break;
            case Chess:
                bgColor = 0XFF7E492D;
                break;
            case Curling:
                bgColor = 0XFFD7E1E3;
                break;
            case Darts:
                bgColor = 0XFFB26928;
                break;
            case Snooker:
            case Pool:
                bgColor = 0XFF375B1E;
                break;
            case Football:
                bgColor = 0XFF6F9A20;
                break;
            case Golf:
                bgColor = 0XFF7B9920;
                break;
            case Handball:
                bgColor = 0XFF5C97AF;
                break;
            // These four cases assign nothing, so they keep the value set above; that is why this
            // method does not start from 0 as the drawable lookup does. AmericanFootball has its
            // own drawable but shares this color.
            case Rugby:
            case RugbyLeague:
            case RugbyUnion:
            case AmericanFootball:

                break;
            case IceHockey:
                bgColor = 0XFFD6E0E2;
                break;
            case TableTennis:
                bgColor = 0XFF3C66BB;
                break;
            case Tennis:
                bgColor = getBackgroundColorForTennis(courtId);
                break;
            case Volleyball:
                bgColor = 0XFF0574A8;
                break;
            case BeachVolleyball:
                bgColor = 0XFFFDE097;
                break;
            case CrossCountry:
                bgColor = 0XFFE9E9E9;
                break;
            case Swimming:
                bgColor = 0XFF38B9EA;
                break;
            case Biathlon:
                bgColor = 0XFFE0E1E5;
                break;
            case FormulaOne:
                bgColor = 0XFFBB2222;
                break;
            case Baseball:
                bgColor = 0XFF769720;
                break;
            case Squash:
                bgColor = 0XFFB19044;
                break;
            case FigureSkating:
                bgColor = 0XFFD7E1E3;
                break;
            case Skiing:
                bgColor = 0XFFE9E9E9;
                break;
            case WaterPolo:
                bgColor = 0XFF38B9EA;
                break;
            case SkiJumping:
                bgColor = 0XFFE0DDE6;
                break;
            case Futsal:
            	bgColor = 0XFF526CD9;
            	break;
            // Any sport without a case, such as Padel, gets this color, which differs from the
            // start value the rugby cases keep.
            default:
               bgColor = 0XFF416390;
                break;
        }
        
        return bgColor;
    }
    
    // court types: 1 = grass, 2 = hard, 3 = indoors, anything else = clay
    private static int getBackgroundForTennis(int courtId) {
        int bgId = 0;

        switch(courtId) {
        case 1:

            bgId = R.drawable.tennis_grass;
            break;

        case 2:

            bgId = R.drawable.tennis_hard;
            break;

        case 3:

            bgId = R.drawable.tennis_indoors;
            break;

        default:

            bgId = R.drawable.tennis_clay;
            break;
        }
        
        return bgId;
    }
    
    /**
     * Color counterpart of getBackgroundForTennis, using the same court keys. It is public, so it
     * can be called without going through getScoreboardBackgroundColor.
     */
    public static int getBackgroundColorForTennis(int courtId) {
        int bgColor = 0;

        switch(courtId) {
        case 1:

            bgColor = 0XFF4E6C09;
            break;

        case 2:

            bgColor = 0XFF165781;
            break;

        case 3:

            bgColor = 0XFF347320;
            break;

        default:

            bgColor = 0XFF813317;
            break;
        }
        
        return bgColor;
    }
    
    /** Get background image for tennis live */
    public static int getBackgroundForTennisLive(int courtId) {
        int bgId = 0;

        switch(courtId) {
        case 1:

            bgId = R.drawable.tennis_court_grass_bg;
            break;

        case 2:

            bgId = R.drawable.tennis_court_hardcourt_blue_bg;
            break;

        case 3:

            bgId = R.drawable.tennis_court_hardcourt_green_bg;
            break;

        default:

            bgId = R.drawable.tennis_court_clay_bg;
            break;
        }
        
        return bgId;
    }
    
    /** Get court image for tennis live */
    public static int getBackgroundColorForTennisCourt(int courtId) {
        int bgId = 0;

        switch(courtId) {
        case 1:

            bgId = R.drawable.tennis_court_grass;
            break;

        case 2:

            bgId = R.drawable.tennis_court_hardcourt_blue;
            break;

        case 3:

            bgId = R.drawable.tennis_court_hardcourt_green;
            break;

        default:

            bgId = R.drawable.tennis_court_clay;
            break;
        }
        
        return bgId;
    }

}
