/*
 * Stand-in for Realm (its native library can't load on a desktop JVM): a small in-memory store that
 * every instance shares. Writes need no transaction here; close() has nothing to release.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static final List<RealmObject> OBJECTS = new ArrayList<>();

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * The matches are copied when this is called, so later inserts don't show, unlike Realm's live
     * results.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        RealmResults<E> results = new RealmResults<>();
        synchronized (OBJECTS) {
            for (RealmObject object : OBJECTS) {
                if (clazz.isInstance(object)) {
                    results.add(clazz.cast(object));
                }
            }
        }
        return new RealmQuery<>(results);
    }

    /**
     * Stores the given object itself, so later changes to it show in queries, unlike Realm's
     * insert.
     */
    public void insert(RealmObject object) {
        synchronized (OBJECTS) {
            OBJECTS.add(object);
        }
    }

    public void deleteAll() {
        synchronized (OBJECTS) {
            OBJECTS.clear();
        }
    }

    public void close() {
    }

    static Object field(Object object, String name) {
        try {
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName(), e);
        }
    }
}
