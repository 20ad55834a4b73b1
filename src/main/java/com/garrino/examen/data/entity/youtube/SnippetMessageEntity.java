/*
 * Holds a message's text and its publish time as a UTC timestamp string. getPublishedAt converts
 * that string to epoch milliseconds for MessageEntity ordering. The constructor and getPublishedAt
 * share one static formatter and set it to UTC before each use.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SnippetMessageEntity {

    private final static TimeZone timeZone = TimeZone.getTimeZone("UTC");

    private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    @SerializedName("publishedAt")
    private final String publishedAt;

    @SerializedName("displayMessage")
    private final String displayMessage;

    public SnippetMessageEntity(String displayMessage) {
        this.displayMessage = displayMessage;

        dateFormat.setTimeZone(timeZone);
        // A locally created message is stamped with the current time, so it sorts after messages
        // published earlier.
        this.publishedAt = dateFormat.format(Calendar.getInstance().getTime());
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * A string without the "." fraction or the trailing "Z" fails to parse and returns 0, which
     * sorts before every real time.
     */
    long getPublishedAt() {
        dateFormat.setTimeZone(timeZone);

        try {
            return dateFormat.parse(publishedAt).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
