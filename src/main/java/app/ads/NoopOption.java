/*
 * Declares NoopOption, a final Option implementation that adds no fields or methods.
 */
package app.ads;

public final class NoopOption implements Option {
}
