/*
 * Lists the two ad networks, ADMOB and YANDEX, with a cached entries list.
 */
package app.ads;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdNetwork {
    ADMOB, YANDEX;

    private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
