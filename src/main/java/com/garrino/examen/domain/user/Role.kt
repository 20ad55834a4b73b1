/*
 * Account roles: no premium, or one of two premium kinds.
 */
package com.garrino.examen.domain.user

enum class Role {
    NONE,
    PREMIUM_APP,
    PREMIUM_DIGI_PASS
}
