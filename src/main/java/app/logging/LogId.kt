package app.logging

/** Names one log statement; equal ids name the same statement. */
data class LogId(val name: String)

/** What registered LogIds are tied to. */
class Token
