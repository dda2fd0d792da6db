// Stand-in for the koptional library (se.gustavkarlsson.koptional), which no registry here serves:
// only the members this app calls, written from their callers.
package se.gustavkarlsson.koptional

/** A value that may be absent. Present values compare by content; there is one [Absent]. */
sealed class Optional<out T : Any> {
    abstract val value: T?

    val isPresent: Boolean
        get() = this is Present

    inline fun <R : Any> map(mapper: (T) -> R?): Optional<R> = when (this) {
        is Present -> optionalOf(mapper(value))
        Absent -> Absent
    }

    operator fun component1(): T? = value
}

class Present<out T : Any>(override val value: T) : Optional<T>() {
    override fun equals(other: Any?) = other is Present<*> && value == other.value

    override fun hashCode() = value.hashCode()

    override fun toString() = "Present($value)"
}

object Absent : Optional<Nothing>() {
    override val value: Nothing? get() = null

    override fun toString() = "Absent"
}

fun <T : Any> optionalOf(value: T?): Optional<T> = if (value == null) Absent else Present(value)

fun <T : Any> T?.toOptional(): Optional<T> = optionalOf(this)
