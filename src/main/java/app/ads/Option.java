package app.ads;

/**
 * An option of an ad request; each kind is a class of its own.
 */
public interface Option {
}
