/*
 * Declares an abstract base class giving every subclass an integer id.
 */
package com.garrino.examen.domain

abstract class EntityLearning(val id: Int)
