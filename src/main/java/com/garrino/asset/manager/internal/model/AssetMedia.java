package com.garrino.asset.manager.internal.model;

/**
 * A media file of the content server, by its okulus id, optionally bound to a width and/or a
 * height in pixels (0 = no bound on that side). Each size is a file of its own.
 */
public class AssetMedia {

    private final String id;
    private final int width;
    private final int height;

    private AssetMedia(Builder builder) {
        this.id = builder.id;
        this.width = builder.width;
        this.height = builder.height;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "AssetMedia{id=" + id + ", width=" + width + ", height=" + height + "}";
    }

    public static class Builder {

        private final String id;
        private int width;
        private int height;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AssetMedia build() {
            return new AssetMedia(this);
        }
    }
}
