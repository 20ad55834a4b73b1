package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson-mapped "liveStreamingDetails" node of a video item.
 */
public class LiveStreamingDetailsEntity {

    private static final TimeZone timeZone = TimeZone.getTimeZone("UTC");
    /**
     * Parsing stops after the seconds, so "2020-05-04T18:00:00Z" and "2020-05-04T18:00:00.000Z"
     * both read; the trailing Z is not read, hence the UTC zone set before parsing.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    @SerializedName("activeLiveChatId")
    private String activeLiveChatId;

    @SerializedName("scheduledStartTime")
    private String scheduledStartTime;

    public String getActiveLiveChatId() {
        return activeLiveChatId;
    }

    /**
     * Returns null when the text is missing or does not match the pattern.
     */
    public Date getScheduledStartTime() {
        if (scheduledStartTime == null) {
            return null;
        }
        dateFormat.setTimeZone(timeZone);
        try {
            return dateFormat.parse(scheduledStartTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
