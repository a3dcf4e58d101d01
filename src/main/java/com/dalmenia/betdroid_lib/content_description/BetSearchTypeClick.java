package com.dalmenia.betdroid_lib.content_description;

/*
 * Minimal stand-in until the list screens' BetSearchTypeClick is merged: only the members that my bets calls.
 */
public enum BetSearchTypeClick {
    Leagues, AZSpotrs, Sports, Regions, TournamentLeagues, FilterLive, FilterSoon, FilterToday, FilterTopEvents, FilterAZCountries
}
