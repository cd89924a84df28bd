package app.ads;

import enums.EntryList;
import enums.EntryLists;

public enum AdNetwork {
    ADMOB, YANDEX;

    /**
     * Built once, when the class loads, from every constant returned by values().
     */
    private static final EntryList lookup = EntryLists.of(values());
}
