/*
 * One notification entry as Gson maps it, holding title, text, type and creation time behind plain
 * getters and setters.
 */
package com.selmenex.user.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification_Model {


    /**
     * The JSON key notification holds the message text and maps to NotificationDescription.
     */
    @Expose
    @SerializedName("notification")
    private String NotificationDescription;
    /**
     * dateCreated is read as a long; a missing value leaves it at 0.
     */
    @Expose
    @SerializedName("dateCreated")
    private long DateCreated;
    @Expose
    @SerializedName("notificationType")
    private String NotificationType;
    /**
     * The JSON key title maps to NotificationTitle.
     */
    @Expose
    @SerializedName("title")
    private String NotificationTitle;
    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public long getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(long dateCreated) {
        DateCreated = dateCreated;
    }

    public String getNotificationDescription() {
        return NotificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        NotificationDescription = notificationDescription;
    }
}
