/*
 * Holds the one Shared instance; the private constructor blocks other instances from outside the
 * class.
 */
package app.log;

public final class Shared {
    public static final Shared INSTANCE = new Shared();

    private Shared() {
    }
}
