package app.text;

/** The base of char predicates. */
abstract class CharPredicateBase {
}
