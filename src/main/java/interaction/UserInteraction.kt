package interaction

/** Mirrors androidx.compose.foundation.interaction.Interaction and its kinds. */
interface UserInteraction

class PressEvent : UserInteraction

class HoverStart : UserInteraction

class FocusGain : UserInteraction

class DragBegin : UserInteraction
