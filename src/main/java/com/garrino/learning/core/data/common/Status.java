package com.garrino.learning.core.data.common;

/**
 * A user's progress in a lesson or a quiz. NONE (nothing done yet) is the default, never null,
 * since callers switch on the status. The ordinal goes into Parcels.
 */
public enum Status {
	NONE,
	PROGRESS,
	END
}
