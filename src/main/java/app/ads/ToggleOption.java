/*
 * Base for Option types that carry one enabled flag, set at construction and read through
 * isEnabled.
 */
package app.ads;

public abstract class ToggleOption implements Option {
    private final boolean enabled;

    public ToggleOption(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
