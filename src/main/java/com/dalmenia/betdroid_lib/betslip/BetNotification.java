/*
 * Represents one message shown on the bet slip, pairing a type with its text, and orders such
 * messages for sorting. compareTo ranks first by the priority tied to the type, then by the type
 * itself, then by the text. A sorted collection therefore groups notifications by priority and
 * keeps a fixed type order inside each group. Each priority also carries a color resource for
 * display.
 */
package com.dalmenia.betdroid_lib.betslip;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.R;

public class BetNotification implements Comparable<BetNotification>
{
    private NotificationType notificationType;
    private String notificationText;

    public NotificationType getNotificationType()
    {
        return notificationType;
    }

    public void setText(String notificationText)
    {
        this.notificationText = notificationText;
    }

    public String getText()
    {
        return notificationText;
    }

    public BetNotification(NotificationType notificationType, String notificationText)
    {
        this.notificationType = notificationType;
        this.notificationText = notificationText;
    }

    @Override
    public int compareTo(@NonNull BetNotification another)
    {
        // Priority ordinals run INFO 0, WARNING 1, ERROR 2, so ascending order puts info first;
        // e.g. GENERAL_INFO against ODDS_CHANGED gives 0 - 1 = -1.
        int priorityComparisonResult = comparePriority(another);
        if (priorityComparisonResult == 0)
        {
            // Reached only on equal priority; e.g. ODDS_CHANGED (ordinal 0) against EVENT_LOCKED
            // (ordinal 4), both WARNING, gives -4, so ODDS_CHANGED comes first.
            int typeComparisonResult = compareType(another);
            // Text decides only when priority and type are both equal, so notifications of one
            // type sort by their text.
            if (typeComparisonResult != 0)
                priorityComparisonResult = typeComparisonResult;
            else
                priorityComparisonResult = compareText(another);
        }

        return priorityComparisonResult;
    }

    private int comparePriority(BetNotification another)
    {
        int thisPriorityOrdinal = notificationType.priority.ordinal();
        int anotherPriorityOrdinal =
                another.getNotificationType().priority.ordinal();

        return thisPriorityOrdinal - anotherPriorityOrdinal;
    }

    private int compareType(BetNotification another)
    {
        int thisTypeOrdinal = notificationType.ordinal();
        int anotherTypeOrdinal = another.getNotificationType().ordinal();

        return thisTypeOrdinal - anotherTypeOrdinal;
    }

    private int compareText(BetNotification another)
    {
        // Both texts must be non-null here, since String.compareTo dereferences each of them.
        return notificationText.compareTo(another.getText());
    }

    @Override
    public boolean equals(Object o)
    {
        boolean isEqual = false;
        if (o != null && o instanceof BetNotification)
        {
            BetNotification another = (BetNotification) o;
            // Equality uses the same type identity and text as the last two steps of compareTo;
            // priority needs no check because it follows from the type.
            if (this.notificationType == another.getNotificationType() &&
                this.notificationText.equals(another.getText()))
                isEqual = true;
        }
        return isEqual;
    }

    // Enum order defines the sort order of notifications
    public enum NotificationType
    {
        ODDS_CHANGED        (NotificationPriority.WARNING),
        ERROR_PREVENTION    (NotificationPriority.WARNING),
        BET_PLACEMENT_ERROR (NotificationPriority.ERROR),
        EVENT_FINISHED      (NotificationPriority.ERROR),
        EVENT_LOCKED        (NotificationPriority.WARNING),
        GENERAL_INFO        (NotificationPriority.INFO),
        GENERAL_WARNING     (NotificationPriority.WARNING),
        GENERAL_ERROR       (NotificationPriority.ERROR);

        /**
         * Fixed per constant by the constructor; comparePriority reads its ordinal.
         */
        public final NotificationPriority priority;

        NotificationType(NotificationPriority priority)
        {
            this.priority = priority;
        }
    }

    // Enum order defines the sort order of notifications
    public enum NotificationPriority
    {
        INFO(R.color.bet_notification_info),
        WARNING(R.color.bet_notification_warning),
        ERROR(R.color.bet_notification_error);

        /**
         * Android color resource id used for notifications of this priority.
         */
        public final int colorId;

        NotificationPriority(int colorId)
        {
            this.colorId = colorId;
        }
    }

}
