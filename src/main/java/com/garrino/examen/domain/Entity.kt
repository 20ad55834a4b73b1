package com.garrino.examen.domain

/**
 * Base of the domain models with an id (Category, Lesson, Quiz...). It is the same thing as
 * EntityLearning, so both names stay usable: the id and getId() come from there.
 */
abstract class Entity(id: Int) : EntityLearning(id)
