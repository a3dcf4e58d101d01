/*
 * Chooses and runs a scoreboard strategy for an event. The scoreboard's type is checked first, and
 * only the sport-specific and unknown types fall through to a per-sport table that maps many
 * sports onto a shared handful of strategy classes. makeMicroScoreboard obtains its strategy
 * through SportScoreboardStrategy.createInstance, parses the event's scoreboard into it, then asks
 * it for the compact list text. Each call builds a new strategy instance, so nothing is shared
 * between calls.
 */
package com.dalmenia.betdroid_lib.scoreboard;

import android.content.Context;

import com.dalmenia.betdroid_lib.Sports;
import com.dalmenia.betdroid_lib.scoreboard.sports.BaseballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.BasketballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.BowlsScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.DartsScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.FootballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.Formula1Scoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.GeneralTournamentScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.HandballScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.HockeyScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.PairGameScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.PairSetsScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.SnookerScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.SoccerScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.SportScoreboardStrategy;
import com.dalmenia.betdroid_lib.scoreboard.sports.TennisScoreboard;
import com.dalmenia.betdroid_lib.scoreboard.sports.VolleyballScoreboard;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.Scoreboard;

public class SportManager {

    /**
     * Switching on a null type throws a NullPointerException, a Java rule for enum switches. For
     * the two general types the sport is ignored: GENERAL_PAIRGAME with sport Tennis still yields
     * a PairGameScoreboard.
     */
    public static SportScoreboardStrategy getScoreboardStrategy(Scoreboard.Type type, Sports sportType) {

        switch (type) {
            case GENERAL_PAIRGAME:
                return new PairGameScoreboard();
            case GENERAL_TOURNAMENT:
                return new GeneralTournamentScoreboard();
            case SPORT_SPECIFIC:
            // UNKNOWN is grouped with SPORT_SPECIFIC, so a scoreboard whose type could not be told
            // apart is rendered by its sport rather than by a generic layout.
            case UNKNOWN:
                return getSportScoreboardStrategy(sportType);
            // Any other Type constant, present or added later, gets the tournament layout.
            default:
                return new GeneralTournamentScoreboard();
        }
    }

    /**
     * A null sport throws a NullPointerException at the switch. Several sports reuse another
     * sport's board: AmericanFootball uses the basketball board, Padel the tennis board, and Bandy
     * the hockey board.
     */
    private static SportScoreboardStrategy getSportScoreboardStrategy(Sports sport) {

        switch (sport) {
            case Football:
                return new SoccerScoreboard();
            case AmericanFootball:
            case Basketball:
                return new BasketballScoreboard();
            case IceHockey:
            case Hockey:
            case Bandy:
                return new HockeyScoreboard();
            case Handball:
                return new HandballScoreboard();
            case Tennis:
            case Padel:
                return new TennisScoreboard();
            case Bowls:
                return new BowlsScoreboard();
            // These sports share one set-based pair layout. Softball is listed here, not with
            // Baseball.
            case Badminton:
            case BeachVolleyball:
            case Pool:
            case Squash:
            case TableTennis:
            case Softball:
                return new PairSetsScoreboard();
            // The Football constant maps to SoccerScoreboard, while this group of other team
            // sports maps to FootballScoreboard. Moving a sport between the two changes its
            // layout.
            case BeachSoccer:
            case BeachHandball:
            case RugbyLeague:
            case RugbyUnion:
            case Rugby:
            case WaterPolo:
            case Curling:
            case Cricket:
            case Futsal:
            case AussieRules:
            case Netball:
            case Lacrosse:
            case IndoorSoccer:
                return new FootballScoreboard();
            case Volleyball:
                return new VolleyballScoreboard();
            case Baseball:
                return new BaseballScoreboard();
            case Darts:
                return new DartsScoreboard();
            case Snooker:
                return new SnookerScoreboard();
            case FormulaOne:
                return new Formula1Scoreboard();
            // These sports are shown as a plain pair game, the same strategy that the
            // GENERAL_PAIRGAME type returns.
            case ESports:
            case Boxing:
            case Fencing:
            case Wrestling:
            case RinkHockey:
            case Fistball:
            case Floorball:
            case CombatSports:
            case TenPinBowling:
            case Specials:
            case Chess:
            case Pelota:
            case TableSoccer:
                return new PairGameScoreboard();
            // This list returns the same strategy as the default branch, so removing an entry
            // changes no result. It only names the sports meant to get the tournament layout.
            case Golf:
            case HorseRacing:
            case OlympicsSpecials:
            case Rowing:
            case Sailing:
            case Athletics:
            case Speedway:
            case Skiing:
            case NordicSki:
            case Motorsport:
            case Cycling:
            case Swimming:
            case Motorsports:
            case Trotting:
            case Gymnastics:
            case Equestrian:
            case GaelicSports:
            case Greyhounds:
            case Weightlifting:
            case Archery:
            case Nascar:
            case Entertainment:
            case Politics:
            case Financial:
            case Biathlon:
            case Bobsleigh:
            case Canoeing:
            case FigureSkating:
            case Luge:
            case Poker:
            case Skeleton:
            case Rally:
            case Shooting:
            case ShowJumping:
            case Snowboarding:
            case SpeedSkating:
            case Triathlon:
            case FreestyleSkiing:
            case Schwingen:
            case Motocross:
            case Diving:
            case CrossCountry:
            case SkiJumping:
            case NordicCombined:
            case ModernPentathlon:
            case Motorbikes:
                return new GeneralTournamentScoreboard();
            // Any sport not listed, including constants added later, falls back to the tournament
            // layout.
            default:
                return new GeneralTournamentScoreboard();
        }
    }

    /**
     * The scoreboard is parsed into the fresh strategy before the list text is requested, and both
     * calls work on the same instance.
     */
    public static String makeMicroScoreboard(Context context, Event event) {
        SportScoreboardStrategy strategy = SportScoreboardStrategy.createInstance(event);
        strategy.parseScoreboard(context, event.getScoreboard());
        Scoreboard scoreboard = event.getScoreboard();
        return strategy.getListMicroScoreboard(scoreboard);
    }
}
