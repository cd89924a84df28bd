package expr

/** A value of an ad layout that is worked out when the layout is shown. */
interface DynamicValue
