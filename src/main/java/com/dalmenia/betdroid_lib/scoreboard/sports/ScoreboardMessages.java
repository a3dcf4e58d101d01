/*
 * Maps a sport id and a numeric message id to a ScoreboardMessageType, which pairs that id with an
 * icon string, and picks a tint for drawing the icon. The static block at the end fills one
 * HashMap per sport when the class loads. getScoreboardMessageType selects a map by sport id
 * through an if/else chain and looks the message id up in it. It first handles the starting-soon
 * sentinel, and for Formula One id 255 it builds the icon from the scoreboard's weather. Any miss
 * falls back to a generic entry with id 0, so it never returns null. getMessageIconColor takes
 * that result and chooses red, yellow or white by sport and id, always at half alpha via
 * adjustAlpha.
 */
package com.dalmenia.betdroid_lib.scoreboard.sports;

import android.graphics.Color;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.search.Scoreboard;
import com.dalmenia.betdroid_lib.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the class carries no per-instance state and is used only through its
 * static methods and tables.
 */
public class ScoreboardMessages {
    /**
     * Pairs a message id with the icon string shown for it. Table entries are shared: every lookup
     * of the same sport and id returns the same instance, so writing to its public fields changes
     * what later callers receive.
     */
    public static class ScoreboardMessageType {

        /**
         * In every table entry this equals the key it is stored under. The value 0 marks the
         * generic fallback and -1 the starting-soon entry.
         */
        public int id;
        public String icon;

        public ScoreboardMessageType(int id, String icon) {
            this.id = id;
            this.icon = icon;
        }
    }

    /**
     * Checked first in getScoreboardMessageType, before any sport, so this id yields the same
     * entry for every sport. It is not final, so assigning to it changes which id triggers that
     * case.
     */
    public static int STARTING_SOON_TYPE = -1;

	/**
	 * Per-sport tables keyed by message id, each filled in the static block below; an id absent
	 * from a table resolves to the generic fallback. The same key, such as 255 or 254, maps to
	 * different icons in different tables, so a key only has meaning together with the sport.
	 */
	public static Map<Integer, ScoreboardMessageType> FOOTBALL;
    public static Map<Integer, ScoreboardMessageType> TENNIS;
	public static Map<Integer, ScoreboardMessageType> FORMULA1;
	public static Map<Integer, ScoreboardMessageType> VOLLEYBALL;
	public static Map<Integer, ScoreboardMessageType> BEACH_VOLLEYBALL;
	public static Map<Integer, ScoreboardMessageType> BASKETBALL;
	public static Map<Integer, ScoreboardMessageType> ICE_HOCKEY;
	/**
	 * Served for three sport ids at once: Futsal, IndoorSoccer and BeachSoccer.
	 */
	public static Map<Integer, ScoreboardMessageType> FOOTBALL_RELATED;
	public static Map<Integer, ScoreboardMessageType> HOCKEY_RELATED;
	public static Map<Integer, ScoreboardMessageType> AMERICAN_FOOTBAL;
	public static Map<Integer, ScoreboardMessageType> BADBINTON;
	public static Map<Integer, ScoreboardMessageType> TABLE_TENNIS;
	public static Map<Integer, ScoreboardMessageType> SNOOKER;
	public static Map<Integer, ScoreboardMessageType> HANDBALL;
    public static Map<Integer, ScoreboardMessageType> FENCING;
    public static Map<Integer, ScoreboardMessageType> DARTS;
    public static Map<Integer, ScoreboardMessageType> BASEBALL;
    public static Map<Integer, ScoreboardMessageType> BOWLS;
    public static Map<Integer, ScoreboardMessageType> SQUASH;

    /**
     * Resolves the entry for one message in three steps: the starting-soon sentinel, then one map
     * lookup chosen by sportId, then a null check. A sportId matching no branch keeps the initial
     * generic entry. For example, Tennis with messageId 250 returns the shared TENNIS entry with
     * id 250, while Tennis with 100 gets null from the map and ends as a new entry with id 0. The
     * scoreboard argument is read only for Formula One id 255, so other callers' paths never touch
     * it.
     */
    public static ScoreboardMessageType getScoreboardMessageType(
        Scoreboard scoreboard, int sportId, int messageId) {
        // Handled before the sport chain so the starting-soon icon is independent of the sport; a
        // new instance is built on each call rather than shared.
        if (messageId == STARTING_SOON_TYPE) {
            return new ScoreboardMessageType(-1, "\uea61");
        }
        // Stays in place only when no sport branch matches; any matching branch overwrites it with
        // the map result, which may be null.
        ScoreboardMessageType messageType = new ScoreboardMessageType(0, "\ue9d7");
        if (sportId == Sports.Football.id) {
            messageType = FOOTBALL.get(messageId);
        } else if (sportId == Sports.Tennis.id) {
            messageType = TENNIS.get(messageId);
        } else if (sportId == Sports.FormulaOne.id) {
            // Formula One id 255 skips the FORMULA1 table. The icon comes from Formula1Scoreboard
            // for the scoreboard's current weather, so this path needs a non-null scoreboard.
            if (messageId == 255) {
                String weatherIcon = Formula1Scoreboard.getWeatherIndicatorIcon(scoreboard.getWeather());
                // An empty weather icon, as judged by StringHelper, is replaced with the generic
                // icon, but the entry still carries id 255 rather than 0.
                if (StringHelper.isEmptyString(weatherIcon)) {
                    weatherIcon = "\ue9d7";
                }
                // Built fresh on every call instead of being stored in a table, because it depends
                // on the weather at the time of the call.
                messageType = new ScoreboardMessageType(messageId, weatherIcon);
            } else {
                messageType = FORMULA1.get(messageId);
            }
        } else if (sportId == Sports.Volleyball.id) {
            messageType = VOLLEYBALL.get(messageId);
        } else if (sportId == Sports.BeachVolleyball.id) {
            messageType = BEACH_VOLLEYBALL.get(messageId);
        } else if (sportId == Sports.Basketball.id) {
            messageType = BASKETBALL.get(messageId);
        } else if (sportId == Sports.IceHockey.id) {
            messageType = ICE_HOCKEY.get(messageId);
        } else if (
            (sportId == Sports.Futsal.id) ||
            (sportId == Sports.IndoorSoccer.id) ||
            (sportId == Sports.BeachSoccer.id)
        ) {
            // These three sports share one table, and getMessageIconColor groups the same three
            // with Football for its red and yellow choice.
            messageType = FOOTBALL_RELATED.get(messageId);
        } else if (sportId == Sports.AmericanFootball.id) {
            messageType = AMERICAN_FOOTBAL.get(messageId);
        } else if (sportId == Sports.Badminton.id) {
            messageType = BADBINTON.get(messageId);
        } else if (sportId == Sports.TableTennis.id) {
            messageType = TABLE_TENNIS.get(messageId);
        } else if (sportId == Sports.Snooker.id) {
            messageType = SNOOKER.get(messageId);
        } else if (sportId == Sports.Handball.id) {
            messageType = HANDBALL.get(messageId);
        } else if (sportId == Sports.Fencing.id) {
            messageType = FENCING.get(messageId);
        } else if (sportId == Sports.Darts.id) {
            messageType = DARTS.get(messageId);
        } else if (sportId == Sports.Baseball.id) {
            messageType = BASEBALL.get(messageId);
        } else if (sportId == Sports.Bowls.id) {
            messageType = BOWLS.get(messageId);
        } else if (sportId == Sports.Squash.id) {
            messageType = SQUASH.get(messageId);
        }

        // Only a map miss can leave null here. A sport id with no branch already holds the initial
        // default, so this is the step that turns an unknown id for a known sport into id 0.
        if (messageType == null) {
            messageType = new ScoreboardMessageType(0, "\ue9d7");
        }

        return messageType;
    }

    /**
     * Chooses the tint from the sport and message id, not from the icon string. Football and the
     * three football-like sports use red for 254 and yellow for 253; Fencing uses red for 254 and
     * yellow for 252; every other combination is white. Every result goes through adjustAlpha, so
     * each colour is drawn at half opacity. The id is read only in the first two branches. The
     * output of getScoreboardMessageType is never null, so it can be passed straight in.
     */
    public static int getMessageIconColor(int sportId, ScoreboardMessageType tickerMessageType) {
        if (
            (sportId == Sports.Football.id) ||
            (sportId == Sports.Futsal.id) ||
            (sportId == Sports.IndoorSoccer.id) ||
            (sportId == Sports.BeachSoccer.id)
        ) {
            // In the football tables, 254 and 253 share one icon string, so this tint is the only
            // visual difference between them.
            if (tickerMessageType.id == 254) {
                return adjustAlpha(Color.RED);
            } else if (tickerMessageType.id == 253) {
                return adjustAlpha(Color.YELLOW);
            } else {
                return adjustAlpha(Color.WHITE);
            }
        } else if (sportId == Sports.Fencing.id) {
            // Fencing tints 252 yellow where football uses 253. In FENCING, 254 and 252 share an
            // icon string, so again only the colour separates them.
            if (tickerMessageType.id == 254) {
                return adjustAlpha(Color.RED);
            } else if (tickerMessageType.id == 252) {
                return adjustAlpha(Color.YELLOW);
            } else {
                return adjustAlpha(Color.WHITE);
            }
        } else {
            return adjustAlpha(Color.WHITE);
        }
    }

    /**
     * Halves the alpha channel and keeps red, green and blue. The Color constants passed in here
     * are fully opaque with alpha 255: 255 * 0.5 = 127.5, which Math.round turns into 128, so
     * Color.RED becomes ARGB (128, 255, 0, 0).
     */
    private static int adjustAlpha(int color) {
        int alpha = Math.round(Color.alpha(color) * 0.5f);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

	static {
		// The static block runs once when the class loads, before any static method can run, so
		// every table is filled before a lookup reads it. Each entry's id matches its key, and
		// many keys share one icon string. A repeated put with the same key would silently replace
		// the earlier entry.
		FOOTBALL = new HashMap<Integer, ScoreboardMessageType>();
		FOOTBALL.put(255, new ScoreboardMessageType(255, "\ue9ea"));
        FOOTBALL.put(254, new ScoreboardMessageType(254, "\ue9d9"));
        FOOTBALL.put(253, new ScoreboardMessageType(253, "\ue9d9"));
        FOOTBALL.put(252, new ScoreboardMessageType(252, "\ue9db"));
        FOOTBALL.put(251, new ScoreboardMessageType(251, "\ue9ed"));
        FOOTBALL.put(250, new ScoreboardMessageType(250, "\ue9ef"));
        FOOTBALL.put(249, new ScoreboardMessageType(249, "\ue9f2"));
        FOOTBALL.put(248, new ScoreboardMessageType(248, "\uea07"));
        FOOTBALL.put(247, new ScoreboardMessageType(247, "\ue9e6"));
        FOOTBALL.put(246, new ScoreboardMessageType(246, "\uea05"));
        FOOTBALL.put(102, new ScoreboardMessageType(102, "\ue9fc"));
		
		// Entries are not inserted in key order, which does not matter: HashMap lookups ignore
		// insertion order.
		TENNIS = new HashMap<Integer, ScoreboardMessageType>();
        TENNIS.put(255, new ScoreboardMessageType(255, "\uea02"));
        TENNIS.put(254, new ScoreboardMessageType(254, "\uea01"));
        TENNIS.put(248, new ScoreboardMessageType(248, "\uea09"));
        TENNIS.put(247, new ScoreboardMessageType(247, "\uea08"));
        TENNIS.put(253, new ScoreboardMessageType(253, "\ue9dc"));
        TENNIS.put(252, new ScoreboardMessageType(252, "\ue9d8"));
        TENNIS.put(251, new ScoreboardMessageType(251, "\ue9d4"));
        TENNIS.put(250, new ScoreboardMessageType(250, "\ue9fc"));
        TENNIS.put(249, new ScoreboardMessageType(249, "\ue9fc"));
        TENNIS.put(246, new ScoreboardMessageType(246, "\uea03"));
        TENNIS.put(245, new ScoreboardMessageType(245, "\uea06"));
        TENNIS.put(244, new ScoreboardMessageType(244, "\ue9fe"));
        TENNIS.put(243, new ScoreboardMessageType(243, "\ue9fc"));
		
		// getScoreboardMessageType never returns the 255 entry of this table, because it builds a
		// weather-based entry for that id instead.
		FORMULA1 = new HashMap<Integer, ScoreboardMessageType>();
        FORMULA1.put(255, new ScoreboardMessageType(255, "\uea0c"));
        FORMULA1.put(254, new ScoreboardMessageType(254, "\ue9de"));
        FORMULA1.put(253, new ScoreboardMessageType(253, "\ue9e4"));
        FORMULA1.put(252, new ScoreboardMessageType(252, "\ue9e3"));
        FORMULA1.put(251, new ScoreboardMessageType(251, "\ue9e4"));
        FORMULA1.put(250, new ScoreboardMessageType(250, "\ue9e3"));
        FORMULA1.put(249, new ScoreboardMessageType(249, "\ue9ff"));
        FORMULA1.put(248, new ScoreboardMessageType(248, "\ue9ff"));
        FORMULA1.put(247, new ScoreboardMessageType(247, "\ue9f8"));
        
        // No entries exist below 248, so lower ids for this sport fall back to id 0.
        VOLLEYBALL = new HashMap<Integer, ScoreboardMessageType>();
        VOLLEYBALL.put(255, new ScoreboardMessageType(255, "\uea0a"));
        VOLLEYBALL.put(254, new ScoreboardMessageType(254, "\uea0a"));
        VOLLEYBALL.put(253, new ScoreboardMessageType(253, "\ue9fa"));
        VOLLEYBALL.put(252, new ScoreboardMessageType(252, "\ue9fc"));
        VOLLEYBALL.put(251, new ScoreboardMessageType(251, "\ue9fc"));
        VOLLEYBALL.put(250, new ScoreboardMessageType(250, "\ue9fc"));
        VOLLEYBALL.put(249, new ScoreboardMessageType(249, "\uea06"));
        VOLLEYBALL.put(248, new ScoreboardMessageType(248, "\uea0a"));

        // Holds the same eight entries as VOLLEYBALL with the same icons, plus one for 247. The
        // two tables are separate maps, so editing one leaves the other unchanged.
        BEACH_VOLLEYBALL = new HashMap<Integer, ScoreboardMessageType>();
        BEACH_VOLLEYBALL.put(255, new ScoreboardMessageType(255, "\uea0a"));
        BEACH_VOLLEYBALL.put(254, new ScoreboardMessageType(254, "\uea0a"));
        BEACH_VOLLEYBALL.put(253, new ScoreboardMessageType(253, "\ue9fa"));
        BEACH_VOLLEYBALL.put(252, new ScoreboardMessageType(252, "\ue9fc"));
        BEACH_VOLLEYBALL.put(251, new ScoreboardMessageType(251, "\ue9fc"));
        BEACH_VOLLEYBALL.put(250, new ScoreboardMessageType(250, "\ue9fc"));
        BEACH_VOLLEYBALL.put(249, new ScoreboardMessageType(249, "\uea06"));
        BEACH_VOLLEYBALL.put(248, new ScoreboardMessageType(248, "\uea0a"));
        BEACH_VOLLEYBALL.put(247, new ScoreboardMessageType(247, "\uea04"));

        // Keys are not contiguous: 246, 245, 238 and 236 have no entry and resolve to the generic
        // fallback.
        BASKETBALL = new HashMap<Integer, ScoreboardMessageType>();
        BASKETBALL.put(255, new ScoreboardMessageType(255, "\uea00"));
        BASKETBALL.put(254, new ScoreboardMessageType(254, "\ue9d3"));
        BASKETBALL.put(253, new ScoreboardMessageType(253, "\ue9d2"));
        BASKETBALL.put(252, new ScoreboardMessageType(252, "\ue9e7"));
        BASKETBALL.put(251, new ScoreboardMessageType(251, "\ue9e5"));
        BASKETBALL.put(250, new ScoreboardMessageType(250, "\ue9fd"));
        BASKETBALL.put(249, new ScoreboardMessageType(249, "\ue9d5"));
        BASKETBALL.put(248, new ScoreboardMessageType(248, "\ue9fc"));
        BASKETBALL.put(247, new ScoreboardMessageType(247, "\ue9fc"));
        BASKETBALL.put(244, new ScoreboardMessageType(244, "\uea06"));
        BASKETBALL.put(243, new ScoreboardMessageType(243, "\uea06"));
        BASKETBALL.put(242, new ScoreboardMessageType(242, "\uea06"));
        BASKETBALL.put(241, new ScoreboardMessageType(241, "\uea06"));
        BASKETBALL.put(240, new ScoreboardMessageType(240, "\uea06"));
        BASKETBALL.put(239, new ScoreboardMessageType(239, "\uea06"));
        BASKETBALL.put(237, new ScoreboardMessageType(237, "\ue9e7"));
        BASKETBALL.put(235, new ScoreboardMessageType(235, "\ue9e8"));
        BASKETBALL.put(234, new ScoreboardMessageType(234, "\uea0a"));
        BASKETBALL.put(233, new ScoreboardMessageType(233, "\uea0a"));
		
		// Gaps at 253 and at 245 through 243 fall back to id 0; 242 and 241 share one icon.
		ICE_HOCKEY = new HashMap<Integer, ScoreboardMessageType>();
        ICE_HOCKEY.put(255, new ScoreboardMessageType(255, "\ue9eb"));
        ICE_HOCKEY.put(254, new ScoreboardMessageType(254, "\ue9e5"));
        ICE_HOCKEY.put(252, new ScoreboardMessageType(252, "\ue9f3"));
        ICE_HOCKEY.put(251, new ScoreboardMessageType(251, "\ue9fb"));
        ICE_HOCKEY.put(250, new ScoreboardMessageType(250, "\ue9e0"));
        ICE_HOCKEY.put(249, new ScoreboardMessageType(249, "\uea06"));
        ICE_HOCKEY.put(248, new ScoreboardMessageType(248, "\uea06"));
        ICE_HOCKEY.put(247, new ScoreboardMessageType(247, "\uea06"));
        ICE_HOCKEY.put(246, new ScoreboardMessageType(246, "\uea06"));
        ICE_HOCKEY.put(242, new ScoreboardMessageType(242, "\ue9df"));
        ICE_HOCKEY.put(241, new ScoreboardMessageType(241, "\ue9df"));
        
        // Matches FOOTBALL for 255, 254 and 253 but uses different icons from 252 down. It has no
        // entry for 102, which FOOTBALL has, so that id falls back here.
        FOOTBALL_RELATED = new HashMap<Integer, ScoreboardMessageType>();
        FOOTBALL_RELATED.put(255, new ScoreboardMessageType(255, "\ue9ea"));
        FOOTBALL_RELATED.put(254, new ScoreboardMessageType(254, "\ue9d9"));
        FOOTBALL_RELATED.put(253, new ScoreboardMessageType(253, "\ue9d9"));
        FOOTBALL_RELATED.put(252, new ScoreboardMessageType(252, "\ue9f2"));
        FOOTBALL_RELATED.put(251, new ScoreboardMessageType(251, "\uea06"));
        FOOTBALL_RELATED.put(250, new ScoreboardMessageType(250, "\uea06"));
        FOOTBALL_RELATED.put(249, new ScoreboardMessageType(249, "\uea06"));
        FOOTBALL_RELATED.put(248, new ScoreboardMessageType(248, "\ue9f2"));
        FOOTBALL_RELATED.put(246, new ScoreboardMessageType(246, "\ue9f7"));
        FOOTBALL_RELATED.put(245, new ScoreboardMessageType(245, "\uea06"));
        FOOTBALL_RELATED.put(244, new ScoreboardMessageType(244, "\ue9f2"));
        FOOTBALL_RELATED.put(242, new ScoreboardMessageType(242, "\ue9f7"));
        FOOTBALL_RELATED.put(241, new ScoreboardMessageType(241, "\uea06"));
        FOOTBALL_RELATED.put(240, new ScoreboardMessageType(240, "\ue9e5"));
        FOOTBALL_RELATED.put(239, new ScoreboardMessageType(239, "\uea06"));
        
        // Created empty.
        HOCKEY_RELATED = new HashMap<Integer, ScoreboardMessageType>();
		
		// Only 255, 254 and the unbroken run 242 down to 230 are present; ids 253 through 243
		// resolve to the fallback.
		AMERICAN_FOOTBAL = new HashMap<Integer, ScoreboardMessageType>();
        AMERICAN_FOOTBAL.put(255, new ScoreboardMessageType(255, "\uea0a"));
        AMERICAN_FOOTBAL.put(254, new ScoreboardMessageType(254, "\uea0a"));
        AMERICAN_FOOTBAL.put(242, new ScoreboardMessageType(242, "\ue9fc"));
        AMERICAN_FOOTBAL.put(241, new ScoreboardMessageType(241, "\ue9fc"));
        AMERICAN_FOOTBAL.put(240, new ScoreboardMessageType(240, "\uea06"));
        AMERICAN_FOOTBAL.put(239, new ScoreboardMessageType(239, "\uea06"));
        AMERICAN_FOOTBAL.put(238, new ScoreboardMessageType(238, "\uea06"));
        AMERICAN_FOOTBAL.put(237, new ScoreboardMessageType(237, "\uea06"));
        AMERICAN_FOOTBAL.put(236, new ScoreboardMessageType(236, "\uea06"));
        AMERICAN_FOOTBAL.put(235, new ScoreboardMessageType(235, "\uea06"));
        AMERICAN_FOOTBAL.put(234, new ScoreboardMessageType(234, "\uea06"));
        AMERICAN_FOOTBAL.put(233, new ScoreboardMessageType(233, "\uea06"));
        AMERICAN_FOOTBAL.put(232, new ScoreboardMessageType(232, "\uea06"));
        AMERICAN_FOOTBAL.put(231, new ScoreboardMessageType(231, "\uea06"));
        AMERICAN_FOOTBAL.put(230, new ScoreboardMessageType(230, "\uea06"));
        
        // No entry for 255, so that id falls back to id 0 for this sport even though most other
        // sports define it.
        BADBINTON = new HashMap<Integer, ScoreboardMessageType>();
        BADBINTON.put(254, new ScoreboardMessageType(254, "\ue9e5"));
        BADBINTON.put(252, new ScoreboardMessageType(252, "\ue9fc"));
        BADBINTON.put(251, new ScoreboardMessageType(251, "\ue9fc"));
        BADBINTON.put(250, new ScoreboardMessageType(250, "\ue9fc"));
        BADBINTON.put(248, new ScoreboardMessageType(248, "\uea06"));
        BADBINTON.put(247, new ScoreboardMessageType(247, "\uea06"));
        BADBINTON.put(246, new ScoreboardMessageType(246, "\uea06"));

        // Keys 252 and 247 are absent here, so they fall back to id 0.
        TABLE_TENNIS = new HashMap<Integer, ScoreboardMessageType>();
        TABLE_TENNIS.put(254, new ScoreboardMessageType(254, "\uea06"));
        TABLE_TENNIS.put(253, new ScoreboardMessageType(253, "\ue9fc"));
        TABLE_TENNIS.put(251, new ScoreboardMessageType(251, "\uea06"));
        TABLE_TENNIS.put(250, new ScoreboardMessageType(250, "\uea06"));
        TABLE_TENNIS.put(249, new ScoreboardMessageType(249, "\uea06"));
        TABLE_TENNIS.put(248, new ScoreboardMessageType(248, "\ue9fc"));
        TABLE_TENNIS.put(246, new ScoreboardMessageType(246, "\uea06"));

        // Every key is 242 or lower, so any id from 243 to 255 falls back to id 0 for this sport.
        SNOOKER = new HashMap<Integer, ScoreboardMessageType>();
        SNOOKER.put(242, new ScoreboardMessageType(242, "\ue9fc"));
        SNOOKER.put(241, new ScoreboardMessageType(241, "\uea06"));
        SNOOKER.put(240, new ScoreboardMessageType(240, "\uea06"));
        SNOOKER.put(239, new ScoreboardMessageType(239, "\uea06"));
        SNOOKER.put(238, new ScoreboardMessageType(238, "\uea06"));
        SNOOKER.put(237, new ScoreboardMessageType(237, "\uea06"));
        SNOOKER.put(236, new ScoreboardMessageType(236, "\uea06"));
        SNOOKER.put(235, new ScoreboardMessageType(235, "\uea06"));
        SNOOKER.put(234, new ScoreboardMessageType(234, "\uea06"));
        SNOOKER.put(233, new ScoreboardMessageType(233, "\uea06"));
        SNOOKER.put(232, new ScoreboardMessageType(232, "\uea06"));
        SNOOKER.put(231, new ScoreboardMessageType(231, "\uea06"));

        // Gaps at 253 and 246 fall back to id 0; 255 and 254 share an icon string.
        HANDBALL = new HashMap<Integer, ScoreboardMessageType>();
        HANDBALL.put(255, new ScoreboardMessageType(255, "\uea0a"));
        HANDBALL.put(254, new ScoreboardMessageType(254, "\uea0a"));
        HANDBALL.put(252, new ScoreboardMessageType(252, "\ue9ec"));
        HANDBALL.put(251, new ScoreboardMessageType(251, "\ue9f5"));
        HANDBALL.put(250, new ScoreboardMessageType(250, "\ue9f6"));
        HANDBALL.put(249, new ScoreboardMessageType(249, "\ue9f4"));
        HANDBALL.put(248, new ScoreboardMessageType(248, "\ue9fc"));
        HANDBALL.put(247, new ScoreboardMessageType(247, "\ue9fc"));
        HANDBALL.put(245, new ScoreboardMessageType(245, "\uea06"));
        HANDBALL.put(244, new ScoreboardMessageType(244, "\uea06"));
        HANDBALL.put(243, new ScoreboardMessageType(243, "\uea06"));

        // 254 and 252 share an icon string; getMessageIconColor tints them red and yellow.
        FENCING = new HashMap<Integer, ScoreboardMessageType>();
        FENCING.put(254, new ScoreboardMessageType(254, "\ue9d9"));
        FENCING.put(252, new ScoreboardMessageType(252, "\ue9d9"));
        FENCING.put(251, new ScoreboardMessageType(251, "\ue9fc"));
        FENCING.put(250, new ScoreboardMessageType(250, "\ue9fc"));
        FENCING.put(249, new ScoreboardMessageType(249, "\ue9fc"));

        // Only three ids are defined, all with the same icon string, so the entries differ only by
        // id.
        DARTS = new HashMap<Integer, ScoreboardMessageType>();
        DARTS.put(249, new ScoreboardMessageType(249, "\ue9fc"));
        DARTS.put(248, new ScoreboardMessageType(248, "\ue9fc"));
        DARTS.put(247, new ScoreboardMessageType(247, "\ue9fc"));

        // Holds just two ids, with one icon string between them.
        BASEBALL = new HashMap<Integer, ScoreboardMessageType>();
        BASEBALL.put(249, new ScoreboardMessageType(249, "\ue9fc"));
        BASEBALL.put(248, new ScoreboardMessageType(248, "\ue9fc"));

        // Key 251 is absent, as are 254 and 255, so each of these resolves to the generic
        // fallback.
        BOWLS = new HashMap<Integer, ScoreboardMessageType>();
        BOWLS.put(253, new ScoreboardMessageType(253, "\ue9fc"));
        BOWLS.put(252, new ScoreboardMessageType(252, "\ue9fc"));
        BOWLS.put(250, new ScoreboardMessageType(250, "\uea06"));
        BOWLS.put(249, new ScoreboardMessageType(249, "\uea06"));
        BOWLS.put(248, new ScoreboardMessageType(248, "\uea06"));

        // Key 251 is absent, unlike its neighbours, so it resolves to the generic fallback with id
        // 0.
        SQUASH = new HashMap<Integer, ScoreboardMessageType>();
        SQUASH.put(254, new ScoreboardMessageType(254, "\ue9fc"));
        SQUASH.put(253, new ScoreboardMessageType(253, "\ue9fc"));
        SQUASH.put(252, new ScoreboardMessageType(252, "\uea06"));
        SQUASH.put(250, new ScoreboardMessageType(250, "\uea06"));
        SQUASH.put(249, new ScoreboardMessageType(249, "\uea06"));
        SQUASH.put(248, new ScoreboardMessageType(248, "\uea06"));
        SQUASH.put(247, new ScoreboardMessageType(247, "\uea06"));
	}
}
