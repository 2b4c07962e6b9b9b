/*
 * Reads a binary sheet description of regions, frames and animations from a classpath resource,
 * and draws frames as composites of image regions. loadImages or loadImage must run first: they
 * fill the tables through loadData and set the image used for drawing. Animation state lives in a
 * caller-owned int array. advanceFrame updates that array and getTile reads from the tables for
 * it. drawFrame turns each part of a frame into one drawRegion call.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads sprite sheet data and draws its frames.
 */
public class SpriteSheet
{
	public Image[] images;
	public Image image;
	public static final int KIND_NONE = 0;
	public static final int KIND_SINGLE = 1;
	public static final int KIND_LOOP = 2;
	public static final int KIND_PING_PONG = 3;
	public static final int ALIGN_TOP = 0;
	public static final int ALIGN_MIDDLE = 1;
	public static final int ALIGN_BOTTOM = 2;
	public static final byte FLIP_NONE = 2;
	public static final byte FRAME_SIZE = 5;
	public static final byte FRAME_MODE = 4;
	public static final byte FRAME_ROTATE = 4;
	public static final byte FRAME_FLIP_X = 4;
	public static final byte FRAME_FLIP_Y = 4;
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_REGION = 1;
	public static final int TYPE_FRAME = 2;
	public static final int TYPE_ANIMATION = 3;
	public String path;
	private String[] names;
	/**
	 * Four shorts per region: x, y, width and height in the image. A part's region index times 4
	 * is its offset here.
	 */
	private short[] regionData;
	/**
	 * For each frame, four shorts per part: a flags byte, a region index, an x offset and a y
	 * offset.
	 */
	private short[][] frameData;
	/**
	 * For each animation, two shorts per step: a frame value and a duration in ticks, which
	 * advanceFrame compares with animInt[3].
	 */
	private short[][] frameInfo;
	private byte[] frameLengths;
	private byte[] extra;

	public void loadImages (String path, Image[] images)
			throws IOException
	{
		// Initialize Sheet
		this.loadData(path);

		this.images = images;
		// images[0] becomes the default image, so an empty array throws
		// ArrayIndexOutOfBoundsException here.
		this.image = this.images[0];
	}

	public void loadImage (String path, Image image)
	{
		// Initialize Sheet
		try
		{
			// An IOException is caught and ignored, and the image is still set below.
			this.loadData(path);
		}
		catch (IOException e)
		{}

		this.image = image;
	}

	public void loadData (String path)
			throws IOException
	{
		// Initialize Sheet
		System.out.println(path);
		this.path = path;
		// The resource is resolved through String's class, so a path without a leading slash is
		// looked up relative to the java.lang package.
		DataInputStream stream = new DataInputStream(path.getClass().getResourceAsStream(path));
		// The header holds three unsigned big-endian 16-bit counts, in this order: regions, frames
		// and animations.
		int numberOfRegions = SpriteSheet.readValue(stream, 1, true);
		int numberOfFrames = SpriteSheet.readValue(stream, 1, true);
		int numberOfAnimations = SpriteSheet.readValue(stream, 1, true);

		// Load Regions
		this.regionData = new short[numberOfRegions * 4];

		for (int regionCount = 0; regionCount < numberOfRegions * 4; regionCount++)
		{
			this.regionData[regionCount] = (short) SpriteSheet.readValue(stream, 1, true);
		}

		// Load Frames
		this.frameData = new short[numberOfFrames][];

		for (int frameCount = 0; frameCount < numberOfFrames; frameCount++)
		{
			int frameLength = SpriteSheet.readValue(stream, 1, true);
			this.frameData[frameCount] = new short[frameLength * 4];

			// The first value of each part is one unsigned flags byte, and the next three are
			// signed shorts. Example: frameLength 2 reads 8 values.
			for (int partCount = 0; partCount < frameLength * 4; partCount++)
			{
				if ((partCount % 4) == 0)
				{
					this.frameData[frameCount][partCount] = (short) SpriteSheet.readValue(stream, 0, true);
				}
				else
				{
					this.frameData[frameCount][partCount] = (short) SpriteSheet.readValue(stream, 1, false);
				}
			}
		}

		// Load Animations
		this.frameInfo = new short[numberOfAnimations][];
		this.frameLengths = new byte[numberOfAnimations];

		for (int animationCount = 0; animationCount < numberOfAnimations; animationCount++)
		{
			int animationLength = SpriteSheet.readValue(stream, 1, false);
			this.frameLengths[animationCount] = ((byte) animationLength);
			this.frameInfo[animationCount] = new short[animationLength * 2];

			for (int animInt = 0; animInt < animationLength; animInt++)
			{
				// Each step reads a signed short frame value, then a signed byte duration.
				this.frameInfo[animationCount][animInt * 2] = (short) SpriteSheet.readValue(stream, 1, false);
				this.frameInfo[animationCount][(animInt * 2) + 1] = (short) SpriteSheet.readValue(stream, 0, false);
			}
		}

		stream.close();
		System.gc();
	}

	/**
	 * Size 0 reads one byte, size 1 reads a big-endian short, and any other size reads a four-byte
	 * int. unsigned matters only for sizes 0 and 1.
	 */
	private static int readValue (final DataInputStream stream, final int size,
			final boolean unsigned)
			throws IOException
	{
		if (size == 0)
		{
			if (unsigned == true)
			{
				return stream.readUnsignedByte();
			}
			else
			{
				return stream.readByte();
			}
		}
		else if (size == 1)
		{
			if (unsigned == true)
			{
				return stream.readUnsignedShort();
			}
			else
			{
				return stream.readShort();
			}
		}
		else
		{
			return stream.readInt();
		}
	}

	protected int getTile (int animation, int frame)
	{
		int frameIntInfo = this.frameInfo[animation][frame << 1];
		// Only the low 8 bits are kept. Example: a stored 257 yields 1.
		return frameIntInfo & 0xFF;
	}

	/**
	 * animInt holds the current frame, animation, step and tick. Each call adds a tick; when it
	 * reaches the step's duration, the step advances and the tick resets. Past the last step, it
	 * wraps to 0 if loop is set and otherwise stays on the last step, and in both cases returns
	 * true. Example: with durations 2 and 3, the step changes on calls 2 and 5, and call 5 returns
	 * true.
	 */
	protected boolean advanceFrame (int[] animInt, final boolean loop)
	{
		// Advance Frame
		animInt[3]++;

		if (animInt[3] < this.frameInfo[animInt[1]][(animInt[2] << 1) + 1])
		{
			return false;
		}

		animInt[2]++;
		boolean finished = false;

		if (animInt[2] > (this.frameLengths[animInt[1]] - 1))
		{
			if (loop)
			{
				animInt[2] = 0;
			}
			else
			{
				animInt[2]--;
			}

			finished = true;
		}

		// Update Frame and Counter
		animInt[0] = this.getTile(animInt[1], animInt[2]);
		animInt[3] = 0;

		return finished;
	}

	protected void drawFrame (Graphics graphics, Image image,
			final int framex, final int framey, final int frame, final boolean horizontal,
			final boolean vertical)
	{
		// Variables initialization
		short[] frameArray = this.frameData[frame];
		int part;

		for (int regionCount = 0; regionCount < frameArray.length; regionCount += 4)
		{
			part = frameArray[regionCount + 1];
			part *= 4;

			// Bit 0 of the flags flips the part horizontally, bit 1 flips it vertically and bit 2
			// rotates it. The part's flips are XORed with the caller's flips.
			int flags = frameArray[regionCount] & 0xFF;
			short x = regionData[part + 0];
			short y = regionData[part + 1];
			short width = regionData[part + 2];
			short height = regionData[part + 3];
			boolean finalHorizontal = (horizontal ^ ((flags & 0x01) != 0));
			boolean finalVertical = (vertical ^ ((flags & 0x02) != 0));
			boolean finalRotation = ((flags & 0x04) != 0);
			int regionRow;
			int regionColumn;
			// When the whole frame is mirrored, the part's offset is mirrored too. xx then
			// subtracts the drawn width so the part's far edge lands at the mirrored offset.
			if (horizontal == true)
			{
				regionRow = (framex - frameArray[regionCount + 2]);
			}
			else
			{
				regionRow = (framex + frameArray[regionCount + 2]);
			}
			if (vertical == true)
			{
				regionColumn = (framey - frameArray[regionCount + 3]);
			}
			else
			{
				regionColumn = (framey + frameArray[regionCount + 3]);
			}

			// Rotation swaps the drawn width and height used for placement, while drawRegion still
			// receives the source width and height.
			short w = (finalRotation == false ? width : height);
			short h = (finalRotation == false ? height : width);

			int xx = regionRow - (horizontal ? w : 0);
			int yy = regionColumn - (vertical ? h : 0);
			// Sprite transform passed to drawRegion
			int tRegion;
			if (finalRotation == false)
			{
				// Example: a horizontal flip alone gives 2 and both flips give 3. With rotation
				// and no flips the value is 5.
				tRegion = ((finalHorizontal == true) ? 2 : 0) + ((finalVertical == true) ? 1 : 0);
			}
			else
			{
				tRegion = ((finalHorizontal == true) ? 0 : 1) + ((finalVertical == true) ? 2 : 0) + 4;
			}
			// An anchor of 0 is treated by MIDP as top-left, so xx and yy are the top-left corner
			// of the drawn region.
			graphics.drawRegion(image, x, y, width, height, tRegion, xx, yy, 0);
		}
	}

	protected short[][] getFrameInfo ()
	{
		return this.frameInfo;
	}

	protected byte[] getFrameLengths ()
	{
		return this.frameLengths;
	}

	protected short[][] getRegions ()
	{
		// Returns the per-frame part table, not regionData.
		return this.frameData;
	}

	protected byte[] getExtra ()
	{
		return this.extra;
	}

	protected short[] getRegionData ()
	{
		return this.regionData;
	}

	public Image[] getImages ()
	{
		return this.images;
	}

	public void setImages (Image[] insertedImages)
	{
		this.images = insertedImages;
	}

	public void clearImages ()
	{
		this.images = null;
	}

	public void setImage (final Image insertedImages)
	{
		this.image = insertedImages;
	}
}
