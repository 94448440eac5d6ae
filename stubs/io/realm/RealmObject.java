/*
 * Stand-in for Realm's RealmObject (Realm's native library can't load on a desktop JVM): the base
 * class of the objects that the in-memory Realm of this folder stores.
 */
package io.realm;

/**
 * This is empty, unlike Realm's class, which has isValid and deleteFromRealm.
 */
public abstract class RealmObject {
}
