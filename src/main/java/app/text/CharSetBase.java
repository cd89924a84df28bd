package app.text;

/** The base of char matchers. */
abstract class CharSetBase {
}
