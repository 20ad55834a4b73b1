/*
 * Builds YouTube identifiers from one channel id, choosing a section id for a cursus: one id for
 * the general première cursus and one for all other cursus.
 */
package com.garrino.examen.utils;

public class YoutubeUtils {

    private YoutubeUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static final String CHANNEL = "UCzWsfWbewv4Hi4Oo8D814Zw";

    private static final String SECTION = CHANNEL + "." + "nGzAI5pLbMY";
    private static final String SECTION_GENERALE_PREMIERE = CHANNEL + "." + "XgM4c0oGu94";

    /**
     * Returns the première section only when idCursus equals DataUtils.BASE_PREMIERE_ID; any other
     * id, including unknown ones, gets SECTION.
     */
    public static String getSection(int idCursus) {
        if (idCursus == DataUtils.BASE_PREMIERE_ID) {
            return SECTION_GENERALE_PREMIERE;
        }

        return SECTION;
    }
}
