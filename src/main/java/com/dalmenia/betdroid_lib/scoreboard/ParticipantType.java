/*
 * Holds a pair of participant labels and defines ten shared constants, one per participant kind.
 * Each constant is built when the class loads, from a localized string read through
 * BetdroidApplication. Every constant except PLAYER_TEAM has no alternative label; PLAYER_TEAM
 * shows the player label and has the team label as its alternative. The labels are fixed for as
 * long as the class stays loaded.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

/**
 * Provides ParticipantType constants with string titles.
 *
 */
public final class ParticipantType {

    private final String mainType;

    /**
     * Null means the type has no alternative label; isContainsAlternativeType and AlternativeName
     * both rely on that.
     */
    private final String alternativeType;

    /**
     * The constructor is public, so other code can build pairs beyond these constants; pass null
     * as alternativeType for a type with a single label.
     */
    public ParticipantType(String mainType, String alternativeType) {
        this.mainType = mainType;
        this.alternativeType = alternativeType;
    }

    public String getMainType() {
        return mainType;
    }

    public String getAlternativeType() {
        return alternativeType;
    }

    /**
     * Check this before using getAlternativeType, which returns null for types without an
     * alternative.
     */
    public boolean isContainsAlternativeType() {
        return alternativeType != null;
    }

    public static final ParticipantType TEAM =
            new ParticipantType(getTeamTitle(), null);
    
    public static final ParticipantType PLAYER =
            new ParticipantType(getPlayerTitle(), null);
    
    /**
     * This is the only constant here with a non-null alternative, so it is the only one whose
     * label can change with the league name.
     */
    public static final ParticipantType PLAYER_TEAM =
            new ParticipantType(getPlayerTitle(), getTeamTitle());
    
    public static final ParticipantType DRIVER =
            new ParticipantType(getDriverTitle(), null);
    
    public static final ParticipantType PARTICIPANT =
            new ParticipantType(getParticipantTitle(), null);
    
    public static final ParticipantType OPTION =
            new ParticipantType(getOptionTitle(), null);
    
    public static final ParticipantType DOG =
            new ParticipantType(getDogTitle(), null);

    public static final ParticipantType BOXER =
            new ParticipantType(getBoxerTitle(), null);
   

    public static final ParticipantType RUNNER =
            new ParticipantType(getRunnerTitle(), null);
    
    public static final ParticipantType HORSE =
            new ParticipantType(getHorseTitle(), null);

    /**
     * Each title helper reads one string resource through the application context. The constants
     * call these helpers during class initialization, so BetdroidApplication.instance() must
     * already return the running application when this class first loads.
     */
    private static String getTeamTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_team);
    }

    private static String getPlayerTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_player);
    }

    private static String getDriverTitle() {
    	return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_driver);
    }
    
    private static String getParticipantTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_participant);
    }
    
    private static String getOptionTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_option);
    }
    
    private static String getBoxerTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_boxer);
    }
    
    private static String getRunnerTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_runner);
    }
    
    private static String getHorseTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_horse);
    }
    
    private static String getDogTitle() {
        return BetdroidApplication.instance().getApplicationContext().getString(R.string.scoreboard_dog);
    }

}
