/*
 * Holds the details of one bet placement error: a type, the translated message, and optional
 * minimum odds, option id and new stake hint, each left null until set.
 */
package com.dalmenia.betdroid_lib.betslip;

public class BetPlacementError {
    private String type;
    private Double minimumOdds;
    private String translatedErrorMessage;
    private Long optionId;
    private Double newStakeHint;

    public BetPlacementError() {
    }

    /**
     * Sets only the message; type, odds, option id and hint stay null.
     */
    public BetPlacementError(String translatedErrorMessage) {
        this.translatedErrorMessage = translatedErrorMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getMinimumOdds() {
        return minimumOdds;
    }

    /**
     * Takes a primitive, so once set the odds are never null, while getMinimumOdds still returns
     * null before any call.
     */
    public void setMinimumOdds(double minimumOdds) {
        this.minimumOdds = minimumOdds;
    }

    public String getTranslatedErrorMessage() {
        return translatedErrorMessage;
    }

    public void setTranslatedErrorMessage(String translatedErrorMessage) {
        this.translatedErrorMessage = translatedErrorMessage;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {

        this.optionId = optionId;
    }

    public Double getNewStakeHint() {
        return newStakeHint;
    }

    public void setNewStakeHint(Double newStakeHint) {
        this.newStakeHint = newStakeHint;
    }
}
