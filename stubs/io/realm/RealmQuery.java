/*
 * Stand-in for Realm's RealmQuery (Realm's native library can't load on a desktop JVM): filters the
 * objects of one class in the in-memory store by the value of a field.
 */
package io.realm;

import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final RealmResults<E> results;

    RealmQuery(RealmResults<E> results) {
        this.results = results;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        results.removeIf(object -> !Objects.equals(Realm.field(object, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        // Returns the same list that equalTo goes on filtering, unlike Realm.
        return results;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
