package nl.eltatro.core.model

/**
 * One Stratech article option to book: the option's id and the index of the chosen value.
 */
class BookExtras(var id: Int, var value: Int)
