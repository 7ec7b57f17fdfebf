package media.io;

import androidx.media3.common.util.u_2;

import extractor.StreamInput;

import support.Checks;

import java.io.IOException;

/** An 8-byte header: an int type followed by a size. */
public final class BoxHeader
{
	public int boxType;

	public long boxSize;

	/** Creates a header without checking the size. */
	public BoxHeader(int boxType, long boxSize, boolean unchecked)
	{
		this.boxType = boxType;
		this.boxSize = boxSize;
	}

	public BoxHeader(int boxType, long boxSize)
	{
		// Negative sizes are rejected here; parse uses the unchecked constructor instead, so any
		// read size is kept.
		Checks.checkArgument(boxSize >= 0);
		this.boxType = boxType;
		this.boxSize = boxSize;
	}

	/**
	 * Parses a header from the input.
	 *
	 * @param input The input to read the header from.
	 * @param scratch A buffer to use to read data from the input.
	 * @return A {@link BoxHeader} instance.
	 * @throws IOException If reading from the input fails.
	 */
	public static BoxHeader parse(StreamInput input, u_2 scratch) throws IOException
	{
		// Always reads exactly 8 bytes: a 4-byte type and a 4-byte size read as unsigned into a
		// long.
		input.readFully(scratch.a, /* offset= */ 0, /* length= */ 8);
		// Rewinds to offset 0 so the type and size are read from the freshly filled bytes.
		scratch.M(/* offset= */ 0);
		int boxType = scratch.m();
		long boxSize = scratch.q();
		return new BoxHeader(boxType, boxSize, false);
	}
	
	public boolean isValidType()
	{
		// Only types 0 and 1 count as valid; any other value returns false.
		if(boxType == 0 || boxType == 1)
		{
			return true;
		}
		
		return false;
	}

	public BoxHeader() {}
}
