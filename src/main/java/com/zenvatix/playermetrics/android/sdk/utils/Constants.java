/*
 * Groups fixed vocabularies as nested enums and holds no state or logic. Product is a list of
 * constants, each carrying a display string. PRODUCT_OFFERINGS holds one constant-free enum per
 * product, and each of those serves only as a namespace for that product's own enums of events,
 * play product types, deposit values and network types. Because each product nests its own EVENTS
 * and PLAY_PRODUCT_TYPE, a name such as BLACKJACK or DEPOSIT exists once per product as an
 * unrelated constant. Code must pick the nested enum of the right product.
 */
package com.zenvatix.playermetrics.android.sdk.utils;

public interface Constants {
    /**
     * Each constant passes a string equal to its own name, so getProductName() returns the same
     * text as name(). For example, CASINO gives "CASINO". Renaming a constant does not change the
     * string, which stays as written in its argument.
     */
    enum Product {
        CASINO("CASINO"),
        POKER("POKER"),
        SPORTS("SPORTS"),
        BINGO("BINGO");

        private final String productName;

        private Product(String productName) {
            this.productName = productName;
        }

        public String getProductName() {
            return this.productName;
        }
    }

    /**
     * The lone semicolon declares no constants, so this enum has no instances and acts only as a
     * container for the per-product enums below.
     */
    public static enum PRODUCT_OFFERINGS {
        ;

        /**
         * Constant-free like its parent; it only groups the bingo enums.
         */
        public static enum BINGO {
            ;

            public static enum DEPOSIT_STATE {
                C
            }

            /**
             * This enum has no values, so a variable of this type can hold nothing but null.
             */
            public static enum PLAY_NETWORK_TYPE {
                ;
            }

            public static enum PLAY_PRODUCT_TYPE {
                ;
            }

            /**
             * Bingo events include LOG_IN_FAILED, which SPORTS lacks, and have no game-play events
             * such as PLAYED_GAME in CASINO.
             */
            public static enum EVENTS {
                BROWSE,
                DEPOSIT,
                INIT,
                LOG_IN,
                OPEN,
                REGISTRATION,
                CLICKED,
                UPDATE_COUNTRY,
                UPDATE_FCM,
                LOG_IN_FAILED,
                SESSION_CLOSE_BALANCE
            }
        }

        public static enum SPORTS {
            ;

            /**
             * Only two currencies are defined, so any other currency has no constant here.
             */
            public static enum DEPOSIT_CURRENCY {
                USD,
                EUR
            }

            public static enum DEPOSIT_METHOD {
                C
            }

            /**
             * BLACKJACK and ROULETTE here are separate constants from those of the same name in
             * CASINO and POKER, since each lives in its own enum type.
             */
            public static enum PLAY_PRODUCT_TYPE {
                FOOTBALL,
                TENNIS,
                BASKETBALL,
                VOLLEYBALL,
                PREMIER_LEAGUE,
                LEAGUE,
                BLACKJACK,
                ROULETTE,
                OTHER
            }

            /**
             * Sports events add the bet steps BET_SLIP, PLACED_BET and BET_CONFIRM. ordinal()
             * follows declaration order, so inserting a constant shifts the ordinals of those
             * after it.
             */
            public static enum EVENTS {
                BROWSE,
                BET_SLIP,
                DEPOSIT,
                INIT,
                LOG_IN,
                OPEN,
                PLACED_BET,
                BET_CONFIRM,
                REGISTRATION,
                SESSION_CLOSE_BALANCE,
                CLICKED,
                UPDATE_COUNTRY,
                UPDATE_FCM
            }
        }

        public static enum CASINO {
            ;

            public static enum DEPOSIT_STATE {
                C
            }

            /**
             * NET_ENT is the only network type defined; no other product declares a non-empty
             * network enum.
             */
            public static enum PLAY_NETWORK_TYPE {
                NET_ENT
            }

            public static enum PLAY_PRODUCT_TYPE {
                SLOTS,
                BLACKJACK,
                ROULETTE,
                JACKPOTS,
                PROGRESSIVE,
                VIDEO_POKER,
                BACCARET,
                BLACKJACK_LIVE,
                ROULETTE_LIVE,
                JACKPOTS_LIVE,
                MARVEL_LIVE,
                VIDEO_POKER_LIVE,
                OTHER
            }

            public static enum EVENTS {
                BROWSE,
                DEPOSIT,
                INIT,
                LOG_IN,
                OPEN,
                PLAYED_GAME,
                OPENED_GAME,
                REGISTRATION,
                CLICKED,
                UPDATE_COUNTRY,
                UPDATE_FCM,
                LOG_IN_FAILED,
                SESSION_CLOSE_BALANCE
            }
        }

        public static enum POKER {
            ;

            public static enum DEPOSIT_STATE {
                C
            }

            /**
             * Only POKER splits play into a category, CASH or TOURNAMENT, in addition to
             * PLAY_PRODUCT_TYPE.
             */
            public static enum PLAY_PRODUCT_CATEGORY {
                CASH,
                TOURNAMENT
            }

            public static enum PLAY_PRODUCT_TYPE {
                SLOTS,
                BLACKJACK,
                ROULETTE,
                POKER,
                OTHER
            }

            /**
             * Poker events include RE_BUY and TOURNAMENT but have neither LOG_IN_FAILED nor
             * SESSION_CLOSE_BALANCE.
             */
            public static enum EVENTS {
                BROWSE,
                DEPOSIT,
                INIT,
                LOG_IN,
                OPEN,
                PLAYED_TABLE,
                REGISTRATION,
                RE_BUY,
                TOURNAMENT,
                CLICKED,
                UPDATE_COUNTRY,
                UPDATE_FCM
            }
        }
    }
}
