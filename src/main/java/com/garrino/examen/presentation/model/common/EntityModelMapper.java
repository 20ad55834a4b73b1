/*
 * Base for turning domain entities into presentation models, either one at a time or as a whole
 * collection.
 */
package com.garrino.examen.presentation.model.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EntityModelMapper<E, M> {

    protected abstract M transform(E entity);

    public List<M> transform(Collection<E> es) {
        List<M> ms = new ArrayList<>(es.size());
        M model;
        for (E entity : es) {
            model = transform(entity);
            // Entities that map to null are dropped, so the list can be shorter than the input;
            // order is kept.
            if (model != null) {
                ms.add(model);
            }
        }
        return ms;
    }
}
