/*
 * Maps numeric sport ids to the participant label a scoreboard shows for that sport, and supplies
 * the three translated double chance outcome labels. A static table, filled once when the class
 * loads, pairs each id with a shared ParticipantType constant. getParticipantTypeForSport looks
 * the id up and, for a type that carries a second label, picks it when the league name mentions
 * "double". isSportExist tells callers whether an id is in the table, which
 * getParticipantTypeForSport needs before it is called. Loading the table loads ParticipantType,
 * whose labels are read through BetdroidApplication, so the application context must be available
 * by then.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import android.content.Context;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;

import java.util.HashMap;

/**
 * Display specific name for some sports according to their type  
 *
 */
public class AlternativeName {
    
    // sport id -> participant type
    private static final HashMap<Long, ParticipantType> participantTypes = new HashMap<Long, ParticipantType>();
 
    static {
        // The table is filled once here and only read afterwards. Ids run from 4 to 96 with gaps,
        // so 8, 19 and 20 have no entry. Many ids share one constant, so the values are shared
        // instances, not per-sport copies. Only the ids mapped to PLAYER_TEAM (5, 44, 50, 85, 87
        // and 90) reach the league-name check in getParticipantTypeForSport, because PLAYER_TEAM
        // is the one constant with an alternative label.
        participantTypes.put(4L,  ParticipantType.TEAM);
        participantTypes.put(5L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(6L,  ParticipantType.DRIVER);
        participantTypes.put(7L,  ParticipantType.TEAM);
        participantTypes.put(9L,  ParticipantType.PARTICIPANT);
        participantTypes.put(10L,  ParticipantType.DRIVER);
        participantTypes.put(11L,  ParticipantType.TEAM);
        participantTypes.put(12L,  ParticipantType.TEAM);
        participantTypes.put(13L,  ParticipantType.PLAYER);
        participantTypes.put(14L,  ParticipantType.PARTICIPANT);
        participantTypes.put(15L,  ParticipantType.DRIVER);
        participantTypes.put(16L,  ParticipantType.TEAM);
        participantTypes.put(17L,  ParticipantType.PARTICIPANT);
        participantTypes.put(18L,  ParticipantType.TEAM);
        participantTypes.put(21L,  ParticipantType.TEAM);
        participantTypes.put(22L,  ParticipantType.TEAM);
        participantTypes.put(23L,  ParticipantType.TEAM);
        participantTypes.put(24L,  ParticipantType.BOXER);
        participantTypes.put(25L,  ParticipantType.OPTION);
        participantTypes.put(26L,  ParticipantType.OPTION);
        participantTypes.put(27L,  ParticipantType.TEAM);
        participantTypes.put(28L,  ParticipantType.TEAM);
        participantTypes.put(29L,  ParticipantType.RUNNER);
        participantTypes.put(30L,  ParticipantType.RUNNER);
        participantTypes.put(31L,  ParticipantType.TEAM);
        participantTypes.put(32L,  ParticipantType.TEAM);
        participantTypes.put(33L,  ParticipantType.PLAYER);
        participantTypes.put(34L,  ParticipantType.PLAYER);
        participantTypes.put(35L,  ParticipantType.PLAYER);
        participantTypes.put(36L,  ParticipantType.TEAM);
        participantTypes.put(37L,  ParticipantType.DOG);
        participantTypes.put(38L,  ParticipantType.PLAYER);
        participantTypes.put(39L,  ParticipantType.DRIVER);
        participantTypes.put(40L,  ParticipantType.DRIVER);
        participantTypes.put(41L,  ParticipantType.DRIVER);
        participantTypes.put(42L,  ParticipantType.DRIVER);
        participantTypes.put(43L,  ParticipantType.DRIVER);
        participantTypes.put(44L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(45L,  ParticipantType.BOXER);
        participantTypes.put(46L,  ParticipantType.HORSE);
        participantTypes.put(47L,  ParticipantType.TEAM);
        participantTypes.put(48L,  ParticipantType.TEAM);
        participantTypes.put(49L,  ParticipantType.TEAM);
        participantTypes.put(50L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(51L,  ParticipantType.PARTICIPANT);
        participantTypes.put(52L,  ParticipantType.TEAM);
        participantTypes.put(53L,  ParticipantType.TEAM);
        participantTypes.put(54L,  ParticipantType.TEAM);
        participantTypes.put(55L,  ParticipantType.PARTICIPANT);
        participantTypes.put(56L,  ParticipantType.TEAM);
        participantTypes.put(57L,  ParticipantType.PARTICIPANT);
        participantTypes.put(58L,  ParticipantType.PARTICIPANT);
        participantTypes.put(59L,  ParticipantType.PARTICIPANT);
        participantTypes.put(60L,  ParticipantType.OPTION);
        participantTypes.put(61L,  ParticipantType.OPTION);
        participantTypes.put(62L,  ParticipantType.OPTION);
        participantTypes.put(63L,  ParticipantType.TEAM);
        participantTypes.put(64L,  ParticipantType.PARTICIPANT);
        participantTypes.put(65L,  ParticipantType.PARTICIPANT);
        participantTypes.put(66L,  ParticipantType.PARTICIPANT);
        participantTypes.put(67L,  ParticipantType.PLAYER);
        participantTypes.put(68L,  ParticipantType.TEAM);
        participantTypes.put(69L,  ParticipantType.PARTICIPANT);
        participantTypes.put(70L,  ParticipantType.TEAM);
        participantTypes.put(71L,  ParticipantType.TEAM);
        participantTypes.put(72L,  ParticipantType.PARTICIPANT);
        participantTypes.put(73L,  ParticipantType.TEAM);
        participantTypes.put(74L,  ParticipantType.TEAM);
        participantTypes.put(75L,  ParticipantType.TEAM);
        participantTypes.put(76L,  ParticipantType.PLAYER);
        participantTypes.put(77L,  ParticipantType.TEAM);
        participantTypes.put(78L,  ParticipantType.PARTICIPANT);
        participantTypes.put(79L,  ParticipantType.PARTICIPANT);
        participantTypes.put(80L,  ParticipantType.PARTICIPANT);
        participantTypes.put(81L,  ParticipantType.PARTICIPANT);
        participantTypes.put(82L,  ParticipantType.PARTICIPANT);
        participantTypes.put(83L,  ParticipantType.PARTICIPANT);
        participantTypes.put(84L,  ParticipantType.PARTICIPANT);
        participantTypes.put(85L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(86L,  ParticipantType.PARTICIPANT);
        participantTypes.put(87L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(88L,  ParticipantType.TEAM);
        participantTypes.put(89L,  ParticipantType.PARTICIPANT);
        participantTypes.put(90L,  ParticipantType.PLAYER_TEAM);
        participantTypes.put(91L,  ParticipantType.DRIVER);
        participantTypes.put(92L,  ParticipantType.PARTICIPANT);
        participantTypes.put(93L,  ParticipantType.TEAM);
        participantTypes.put(94L,  ParticipantType.TEAM);
        participantTypes.put(95L,  ParticipantType.PARTICIPANT);
        participantTypes.put(96L,  ParticipantType.PARTICIPANT);
    }

    /**
     * Returns a label string for the sport: the type's main label, or its alternative label when
     * the type has one and the league name qualifies. Example: id 5 with league "Men's Doubles"
     * gives the team label, id 5 with "Men's Singles" gives the player label, and id 4 always
     * gives the team label.
     */
    public String getParticipantTypeForSport(Long sportId, String leagueName) {
        // An id with no entry gives null here, and the next line then throws NullPointerException,
        // so callers check isSportExist first.
        ParticipantType participantType = participantTypes.get(sportId);
        
        // Types without an alternative return at once, so leagueName is never read for them and
        // may be null.
        if (!participantType.isContainsAlternativeType() ) {
            return participantType.getMainType();
        }

		// leagueName must be non-null on this path, since isAlternative calls toLowerCase on it.
		return isAlternative(leagueName)?participantType.getAlternativeType():participantType.getMainType();
    }
    
    /** Return the translations of Double chance bet result */
    public String[] getDoubleChanceResults() {
        // The strings are read at call time through the application context, so each call builds a
        // new array.
        Context context = BetdroidApplication.instance().getApplicationContext();
        // The order is fixed: index 0 is team 1 or X, index 1 is X or team 2, and index 2 is team
        // 1 or team 2. Callers that index the array depend on this order.
        String[] res = {context.getString(R.string.double_chance_team1_or_x),
                        context.getString(R.string.double_chance_x_or_team2),
                        context.getString(R.string.double_chance_team1_or_team2)};
        return res;
    }
    
    private boolean isAlternative(String leagueName) {

		// This is a case-insensitive substring test on the lowercased name, so "Doubles", "DOUBLE"
		// and "Mixed doubles" all match, while a name such as "Pairs" does not.
		return leagueName.toLowerCase().contains("double");
	}    
    
    /**
     * True only when the id has a table entry; this is the guard getParticipantTypeForSport needs.
     */
    public boolean isSportExist(Long sportId) {
        return participantTypes.containsKey(sportId);
    }
    
}
