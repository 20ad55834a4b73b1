/*
 * Represents a chat message, either parsed from JSON or built locally, with a send-state flag.
 * compareTo orders messages by the publish time from SnippetMessageEntity, while equals and
 * hashCode look only at the id.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class MessageEntity implements Comparable<MessageEntity> {

    @SerializedName("id")
    private String id;

    @SerializedName("snippet")
    private SnippetMessageEntity snippet;

    @SerializedName("authorDetails")
    private AuthorDetailsEntity authorDetails;

    /**
     * The no-argument and id-only constructors set this to true; the four-argument constructor
     * takes the caller's value.
     */
    private final boolean sendState;

    /**
     * Leaves snippet and authorDetails null, so such an instance works for equality lookups by id
     * but not for compareTo, which reads the snippet.
     */
    public MessageEntity(String id) {
        this();
        this.id = id;
    }

    public MessageEntity(String id, SnippetMessageEntity snippet, AuthorDetailsEntity authorDetails, boolean sendState) {
        this.id = id;
        this.snippet = snippet;
        this.authorDetails = authorDetails;
        this.sendState = sendState;
    }

    /**
     * Gson calls this private no-argument constructor when parsing, so parsed messages start with
     * sendState true.
     */
    private MessageEntity() {
        this.sendState = true;
    }

    public String getId() {
        return id;
    }

    public SnippetMessageEntity getSnippet() {
        return snippet;
    }

    public AuthorDetailsEntity getAuthorDetails() {
        return authorDetails;
    }

    public boolean getSendState() {
        return this.sendState;
    }

    @Override
    public int compareTo(MessageEntity messageEntity) {
        final long datetime0 = getSnippet().getPublishedAt();
        final long datetime1 = messageEntity.getSnippet().getPublishedAt();

        if (datetime0 < datetime1) {
            return -1;
        } else if (datetime0 == datetime1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The other message's id must be non-null, and ids match ignoring case, so "AbC" equals
        // "abc".
        return o != null && (o == this || o instanceof MessageEntity && ((MessageEntity) o).getId().equalsIgnoreCase(this.getId()));
    }

    @Override
    public int hashCode() {
        int result = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                // Each character is upper-cased, then lower-cased, matching equalsIgnoreCase so
                // equal ids hash alike. "Ab" gives 31*97+98 = 3105, and a null id gives 0.
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return result;
    }
}
