package indication

/** Mirrors androidx.compose.foundation.Indication: what a component shows on interaction. */
interface VisualIndication

/** Mirrors androidx.compose.foundation.IndicationInstance: one component's indication. */
interface VisualIndicationInstance
