/*
 * Lists goal levels, each pairing a series count (0, 7, 14, 21 or 28) with a string resource for
 * its description.
 */
package com.garrino.examen.presentation.model.core;

import com.garrino.examen.R;

public enum  Goals {

    /**
     * NONE stores 0 instead of a description resource, and 0 is never a valid Android resource id.
     */
    NONE(0,0),
    SEVEN(7, R.string.retention_card_one_desc),
    FOURTEEN(14, R.string.retention_card_two_desc),
    TWENTY_ONE(21, R.string.retention_card_three_desc),
    TWENTY_EIGHT(28, R.string.retention_card_four_desc);

    private final int value;

    private final int resDesc;
    Goals(int i, int resDesc) {
        this.value = i;
        this.resDesc = resDesc;
    }

    public int getValue() {
        return value;
    }

    public int getResDesc() {
        return resDesc;
    }
}
