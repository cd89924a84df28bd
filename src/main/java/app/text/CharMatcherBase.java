/*
 * Declares an abstract CharSetBase subtype that adds no members.
 */
package app.text;

abstract class CharMatcherBase extends CharSetBase {
}
