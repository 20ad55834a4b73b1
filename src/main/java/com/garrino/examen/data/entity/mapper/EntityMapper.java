/*
 * Base for the mappers: subclasses implement the one-item transform, and the shared collection
 * transform applies it to each element in iteration order.
 */
package com.garrino.examen.data.entity.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

abstract class EntityMapper<E, M> {

    // ---------------------------------------------------------------------------------------------
    // region Constructor
    // ---------------------------------------------------------------------------------------------

    public EntityMapper() { }

    // endregion Constructor

    // ---------------------------------------------------------------------------------------------
    // region Abstract methods
    // ---------------------------------------------------------------------------------------------

    protected abstract M transform(E e);

    // endregion Abstract methods

    // ---------------------------------------------------------------------------------------------
    // region Public methods
    // ---------------------------------------------------------------------------------------------

    public List<M> transform(Collection<E> eCollection) {
        // Capacity is pre-sized to the input, but results that come back null are skipped, so [a,
        // null, b] yields a two-item list; an empty collection gives an empty list.
        List<M> mList = new ArrayList<>(eCollection.size());
        for (E e : eCollection) {
            M m = transform(e);
            if (m != null) {
                mList.add(m);
            }
        }
        return mList;
    }

    // endregion Public methods

}
