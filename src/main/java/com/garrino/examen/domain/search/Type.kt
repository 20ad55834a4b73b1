/*
 * Kinds a search can target and a search result can carry.
 */
package com.garrino.examen.domain.search

enum class Type {
    LESSON,QUIZ,FULL
}
