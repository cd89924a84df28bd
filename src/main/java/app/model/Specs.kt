package app.model

// The parts of an ad layout and an ad request that AdLayoutSpec and AdRequestSpec hand out.

interface SizeSpec

/**
 * None of these interfaces declares a member, so any class can implement them.
 */
interface BackgroundStyle

interface BorderSpec

interface ShapeSpec

interface ActionSpec

interface DecorSpec

interface MediaSpec

interface MotionSpec

interface TextStyleSpec

interface RequestInfo

interface ResponseInfo
