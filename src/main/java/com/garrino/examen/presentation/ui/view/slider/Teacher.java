/*
 * Immutable holder of four int resource ids for one slider page: image, title, description and
 * punchline. The adapter reads these ids when it builds that page.
 */
package com.garrino.examen.presentation.ui.view.slider;

public class Teacher {

    private final int resourceImage;
    private final int resourceTitle;
    private final int resourceDescription;
    private final int resourcePunchline;

    /**
     * All four arguments are plain ints, so passing them out of order still compiles but shows the
     * wrong resources.
     */
    public Teacher(int resourceImage, int resourceTitle,
                   int resourceDescription, int resourcePunchline) {
        this.resourceImage = resourceImage;
        this.resourceTitle = resourceTitle;
        this.resourceDescription = resourceDescription;
        this.resourcePunchline = resourcePunchline;
    }

    public int getResourceImage() {
        return resourceImage;
    }

    public int getResourceTitle() {
        return resourceTitle;
    }

    public int getResourceDescription() {
        return resourceDescription;
    }

    public int getResourcePunchline() {
        return resourcePunchline;
    }
}
