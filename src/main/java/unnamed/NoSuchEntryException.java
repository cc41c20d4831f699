package unnamed;

/**
 * Thrown when the word list is moved before the first word or past the last,
 * or an entry that does not exist is asked for.
 */
public final class NoSuchEntryException extends Exception {
	/**
	 * It has no message; every case throws the same plain exception.
	 */
	public NoSuchEntryException() {
		super();
	}
}
