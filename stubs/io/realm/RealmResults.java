/*
 * Stand-in for Realm's RealmResults (Realm's native library can't load on a desktop JVM): the
 * objects that a query found, in stored order until sorted.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        // A null field value throws here; Realm sorts nulls instead.
        Comparator<E> order = Comparator.comparing(object -> (Comparable<Object>) Realm.field(object, fieldName));
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        sorted.sort(sortOrder == Sort.ASCENDING ? order : order.reversed());
        return sorted;
    }
}
