/*
 * Search result tied to a category and carrying its Type; the id is handed to EntityLearning.
 */
package com.garrino.examen.domain.search

import com.garrino.examen.domain.EntityLearning

class Search(id: Int, val type: Type, val name: String, val categoryId: Int, val categoryName: String) : EntityLearning(id)
