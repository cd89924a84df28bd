/*
 * Declares an abstract CharPredicateBase subtype with no members of its own.
 */
package app.text;

abstract class CharPredicate extends CharPredicateBase {
}
