/*
 * Kotlin AbstractIterator holding an ArrayDeque stack. computeNext throws ClassCastException if
 * the stack holds anything, and otherwise ends iteration.
 */
package app.files;

import java.util.ArrayDeque;

import kotlin.collections.AbstractIterator;
import kotlin.io.FileTreeWalk;

public final class FileWalkIterator extends AbstractIterator {
	public final ArrayDeque stack;

	public FileWalkIterator(FileTreeWalk fileTreeWalk) {
		this.stack = new ArrayDeque();
		throw null;
	}

	@Override
	public final void computeNext() {
		// Queued entries are not expected here.
		if (stack.peek() != null) {
			throw new ClassCastException();
		}
		// done() tells AbstractIterator that no elements remain, so hasNext() returns false.
		super.done();
	}
}
