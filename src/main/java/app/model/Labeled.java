/*
 * Marks any type that exposes a String label through getLabel.
 */
package app.model;

public interface Labeled {
    String getLabel();
}
