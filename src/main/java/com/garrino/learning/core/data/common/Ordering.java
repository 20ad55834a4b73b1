package com.garrino.learning.core.data.common;

/**
 * Sort order. The name is concatenated into SQL ORDER BY clauses, so it must stay "ASC".
 */
public enum Ordering {
	ASC
}
