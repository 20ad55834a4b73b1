/*
 * Maps a subscription list response whose "items" become SubscriptionEntity objects.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseSubscriptionEntity {

    @SerializedName("items")
    private List<SubscriptionEntity> subscriptionEntityList;

    public List<SubscriptionEntity> getSubscriptionEntityList() {
        return subscriptionEntityList;
    }

    /**
     * A non-static inner class that holds only the item's "id" and exposes no getter.
     */
    public class SubscriptionEntity {

        @SerializedName("id")
        private String id;
    }
}
