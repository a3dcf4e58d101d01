/*
 * Maps each content API sport id to an enum constant that carries what the sport's competitions
 * are called and which live alerts it offers. getSportByID turns an id from the API into a
 * constant, and createLiveStatistic builds the event page's live statistics block for that sport.
 */
package com.dalmenia.betdroid_lib;

import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.live_alerts.SportLiveAlerts;
import com.dalmenia.betdroid_lib.search.Event;
import com.dalmenia.betdroid_lib.search.SportMeasures;
import com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic.FootballLS;
import com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic.LiveStatistic;
import com.dalmenia.betdroid_lib.ui.fragment.event.live_statistic.TennisLS;

/**
 * The sports the app knows, by their content API id. Unknown (0) stands for a missing sport.
 */
public enum Sports {
    Unknown(0),
    Football(1),
    Tennis(2, SportMeasures.TOURNAMENTS),
    Basketball(3),
    IceHockey(4),
    Handball(5),
    Volleyball(6),
    BeachVolleyball(7),
    AmericanFootball(8),
    Baseball(9),
    Softball(10),
    TableTennis(11),
    Badminton(12),
    Squash(13),
    Padel(14),
    Snooker(15),
    Pool(16),
    Darts(17),
    Bowls(18),
    TenPinBowling(19),
    FormulaOne(20),
    Motorsport(21),
    Motorsports(22),
    Motorbikes(23),
    Motocross(24),
    Nascar(25),
    Rally(26),
    Speedway(27),
    Futsal(28),
    IndoorSoccer(29),
    BeachSoccer(30),
    BeachHandball(31),
    Rugby(32),
    RugbyLeague(33),
    RugbyUnion(34),
    AussieRules(35),
    GaelicSports(36),
    WaterPolo(37),
    Hockey(38),
    Bandy(39),
    RinkHockey(40),
    Floorball(41),
    Fistball(42),
    Lacrosse(43),
    Netball(44),
    Curling(45),
    Cricket(46),
    Boxing(47),
    CombatSports(48),
    Wrestling(49),
    Fencing(50),
    Chess(51),
    Pelota(52),
    TableSoccer(53),
    ESports(54),
    Golf(55),
    HorseRacing(56),
    Trotting(57),
    Greyhounds(58),
    Equestrian(59),
    ShowJumping(60),
    Cycling(61),
    Athletics(62),
    Triathlon(63),
    ModernPentathlon(64),
    Rowing(65),
    Sailing(66),
    Canoeing(67),
    Swimming(68),
    Diving(69),
    Gymnastics(70),
    Weightlifting(71),
    Archery(72),
    Shooting(73),
    Skiing(74),
    NordicSki(75),
    CrossCountry(76),
    SkiJumping(77),
    NordicCombined(78),
    FreestyleSkiing(79),
    Snowboarding(80),
    Biathlon(81),
    Bobsleigh(82),
    Luge(83),
    Skeleton(84),
    FigureSkating(85),
    SpeedSkating(86),
    Schwingen(87),
    Poker(88),
    Entertainment(89),
    Politics(90),
    Financial(91),
    Specials(92),
    OlympicsSpecials(93);

    /**
     * Ids run from 0 to 93 in declaration order, one per constant, 94 in all.
     */
    public final int id;
    /** What the sport's competitions are called. */
    public final SportMeasures measures;
    /** The live alerts the sport offers (NONE: no bell). */
    public final SportLiveAlerts liveAlerts;

    /**
     * Every constant except Tennis is built through here, so their competitions are LEAGUES.
     */
    Sports(int id) {
        this(id, SportMeasures.LEAGUES);
    }

    /**
     * Runs once per constant when the enum class loads, so the alerts lookup by id happens then
     * and not on each read of the field.
     */
    Sports(int id, SportMeasures measures) {
        this.id = id;
        this.measures = measures;
        this.liveAlerts = SportLiveAlerts.getBySportId(id);
    }

    /** The sport with this id; null for an id the app does not know. */
    public static Sports getSportByID(long id) {
        // A linear scan of all 94 constants; the int id widens to long for the comparison. For
        // example, 2 gives Tennis, 0 gives Unknown and 94 gives null.
        for (Sports s : values()) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /**
     * The live statistics block of the event page for this sport: football's cards and more,
     * tennis's serve statistics; other sports have none to show.
     */
    public LiveStatistic createLiveStatistic() {
        // Each call returns a new object, so every event page gets its own block.
        switch (this) {
            case Football:
                return new FootballLS();
            case Tennis:
                return new TennisLS();
            default:
                // Sports other than these two get an inert block: available() answers false and
                // the other methods do nothing, so callers never receive null and need no null
                // check.
                return new LiveStatistic() {
                    public boolean available() { return false; }
                    public void update(ViewGroup parent, Event event, int scoreboardColor) { }
                    public void onSelected() { }
                    public void onDeselected() { }
                    public void onPageScrollStateChange(int state) { }
                    public void destroyView() { }
                };
        }
    }
}
