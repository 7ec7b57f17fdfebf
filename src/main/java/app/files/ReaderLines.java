/*
 * Sequence over the lines of the wrapped BufferedReader. Each iterator() call returns a new Kotlin
 * line iterator built from this sequence and its single reader.
 */
package app.files;

import java.io.BufferedReader;
import java.util.Iterator;

import kotlin.io.LinesSequence$iterator$1;
import kotlin.sequences.Sequence;

public final class ReaderLines implements Sequence {
	public final BufferedReader reader;

	public ReaderLines(BufferedReader bufferedReader) {
		reader = bufferedReader;
	}

	@Override
	public final Iterator iterator() {
		return new LinesSequence$iterator$1(this);
	}
}
