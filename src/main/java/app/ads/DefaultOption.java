/*
 * Declares DefaultOption, a final Option implementation with no members of its own.
 */
package app.ads;

public final class DefaultOption implements Option {
}
