package com.dalmenia.betdroid_lib.favourites;

/** A row of the user's favourites list, as loaded; the favourites themselves are the valid rows. */
public abstract class UFSportsListMember {
}
