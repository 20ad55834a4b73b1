/*
 * Holds fixed settings for the BAC examen type: in-app product ids, class base ids and lookups
 * keyed by base id. Most lookups switch on the three known base ids. Any other value falls to the
 * default branch, which yields the terminale values. existIdDataBase can check an id first, since
 * it returns -1 for anything unknown.
 */
package com.garrino.examen.utils;

import com.garrino.examen.R;
import com.garrino.examen.domain.ExamenType;
import com.garrino.examen.domain.billing.BillingInfo;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {

    public static final String APP_KEYCLOAK_ID = "bacs";
    private static final String NAME = "bac_s";
    private static final String SMART_ID_PAGE = "493931";
    private static final int SMART_ID_SITE = 63630;

    public static final boolean isAppDeprecated = true;

    /**
     * Base ids for the three classes; every per-class lookup below matches on these values.
     */
    public static final int BASE_SECONDE_ID = 5124;
    public static final int BASE_PREMIERE_ID = 4715;
    public static final int BASE_TERMINALE_ID = 4359;

    /**
     * Throws so that even reflective instantiation fails; all members are static.
     */
    private DataUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static ExamenType getExamenType() {
        return ExamenType.BAC;
    }

    /**
     * Builds a new mutable map on each call, keyed by store product id. It is the reverse of
     * getProduct, so the two must be edited together.
     */
    public static Map<String, BillingInfo.Type> productList() {
        Map<String, BillingInfo.Type> productMap = new HashMap<>();
        productMap.put("com.kreactive.garrino.bac.abonnement.app.1semaine", BillingInfo.Type.SOLO_WEEK);
        productMap.put("com.kreactive.garrino.bac.abonnement.app.1mois", BillingInfo.Type.SOLO_MONTH);
        productMap.put("com.kreactive.garrino.bac.abonnement.digipass.1mois", BillingInfo.Type.DIGI_PASS_MONTH);
        productMap.put("com.kreactive.garrino.bac.abonnement.digipass.1an", BillingInfo.Type.DIGI_PASS_YEAR);
        return productMap;
    }

    /**
     * Returns the product id for a billing type, and an empty string for any type outside the four
     * handled ones. A null type throws NullPointerException, as a switch on a null enum does.
     */
    public static String getProduct(BillingInfo.Type type) {
        switch(type) {
            case SOLO_WEEK:
                return "com.kreactive.garrino.bac.abonnement.app.1semaine";
            case SOLO_MONTH:
                return "com.kreactive.garrino.bac.abonnement.app.1mois";
            case DIGI_PASS_MONTH:
                return "com.kreactive.garrino.bac.abonnement.digipass.1mois";
            case DIGI_PASS_YEAR:
                return "com.kreactive.garrino.bac.abonnement.digipass.1an";
            default:
                return "";
        }
    }

    /**
     * Every base id except the seconde one shows the kit, including unknown ids.
     */
    public static boolean displayKitBac(int idBaseClass) {
        return !(idBaseClass == BASE_SECONDE_ID);
    }

    /**
     * Returns the id unchanged when it is one of the three known bases, otherwise -1. For example,
     * BASE_PREMIERE_ID gives itself and 0 gives -1.
     */
    public static int existIdDataBase(int idBase) {
        if (idBase == BASE_TERMINALE_ID || idBase == BASE_PREMIERE_ID || idBase == BASE_SECONDE_ID) {
            return idBase;
        }
        return -1;
    }

    /**
     * Returns a string resource id; unknown ids get the terminale label.
     */
    public static int getClassName(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return R.string.class_seconde;
            case BASE_PREMIERE_ID:
                return R.string.class_premiere;
            default:
                return R.string.class_terminale;
        }
    }

    /**
     * Seconde has no diploma and returns null, so callers must handle null. Unknown ids fall back
     * to the terminale diploma.
     */
    public static String getDiploma(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return null;
            case BASE_PREMIERE_ID:
                return "bac-general";
            default:
                return "bac-s";
        }
    }

    public static int getExamenImage(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return R.drawable.ic_exam_seconde;
            case BASE_PREMIERE_ID:
                return R.drawable.ic_exam_premiere;
            default:
                return R.drawable.ic_exam;
        }
    }

    public static String getSchoolType() {
        return "LYCEE";
    }

    public static String getLevel(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return "seconde";
            case BASE_PREMIERE_ID:
                return "premiere";
            default:
                return "terminale";
        }
    }

    /**
     * Returns a fixed numeric id per class; the default branch also covers unknown bases.
     */
    public static int getIdNews(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return 5246;
            case BASE_PREMIERE_ID:
                return 5103;
            default:
                return 3715;
        }
    }

    /**
     * Every id, known or not, yields the same value.
     */
    public static String getNameExamDatesUrl(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
            case BASE_PREMIERE_ID:
            default:
                return "bac_general";
        }
    }

    /**
     * Seconde and premiere get an empty string; every other id gets NAME.
     */
    public static String getNameUrl(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
            case BASE_PREMIERE_ID:
                return "";
            default:
                return NAME;
        }
    }

    public static int getExamenName(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
            case BASE_PREMIERE_ID:
                return R.string.exam_general_name;
            default:
                return R.string.exam_name;
        }
    }

    /**
     * Returns the same value whatever the base id; getSmartIdSite behaves the same way.
     */
    public static String getSmartIdPage(int idBase) {
        return SMART_ID_PAGE;
    }

    public static int getSmartIdSite(int idBase) {
        return SMART_ID_SITE;
    }

    /**
     * Short codes per class; unknown ids get the terminale code.
     */
    public static String getShortName(int idBase) {
        switch (idBase) {
            case BASE_SECONDE_ID:
                return "SECONDE";
            case BASE_PREMIERE_ID:
                return "1G";
            default:
                return "TS";
        }
    }
}
