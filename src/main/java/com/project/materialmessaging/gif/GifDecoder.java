package com.project.materialmessaging.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) into complete frames: each image is drawn over what the previous
 * one's disposal method left on the logical screen, so every frame has the full screen size.
 * Decoding runs synchronously in run(); a truncated file keeps the frames read before its end.
 */
public class GifDecoder {

    /**
     * Lets the caller replace each decoded frame, e.g. by a scaled copy.
     */
    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap frame);
    }

    /** Frame delays under 20 ms are shown for 100 ms, as web browsers do. */
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;
    /**
     * Twelve-bit LZW codes name at most 4096 table entries.
     */
    private static final int MAX_CODES = 4096;

    private final byte[] mData;
    private final GifAction mAction;
    private final OnFrameAvailable mOnFrameAvailable;
    private int mPos;

    private ArrayList<Bitmap> mFrames = new ArrayList<Bitmap>();
    private ArrayList<Integer> mDelays = new ArrayList<Integer>();

    private int mWidth;
    private int mHeight;

    public GifDecoder(byte[] data, int offset, int length, GifAction action) {
        this(data, offset, length, action, null);
    }

    public GifDecoder(byte[] data, int offset, int length, OnFrameAvailable onFrameAvailable) {
        this(data, offset, length, null, onFrameAvailable);
    }

    private GifDecoder(byte[] data, int offset, int length, GifAction action, OnFrameAvailable onFrameAvailable) {
        mData = new byte[length];
        // The decoder keeps its own copy of the range, so later changes to data do not reach it.
        System.arraycopy(data, offset, mData, 0, length);
        mAction = action;
        mOnFrameAvailable = onFrameAvailable;
    }

    public void run() {
        boolean ok;
        try {
            ok = decode();
        } catch (IndexOutOfBoundsException e) {
            // The data ends early; the frames decoded so far stay.
            ok = false;
        }
        if (mAction != null) {
            mAction.parseOk(ok, -1);
        }
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * The display time of each frame in milliseconds.
     */
    public int[] getDelays() {
        int[] delays = new int[mDelays.size()];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = mDelays.get(i);
        }
        return delays;
    }

    public Bitmap getFrameImage(int index) {
        return mFrames.get(index);
    }

    /**
     * Drops the decoder's references to its frames; bitmaps the caller still holds stay valid.
     */
    public void free() {
        mFrames = new ArrayList<Bitmap>();
        mDelays = new ArrayList<Integer>();
    }

    private boolean decode() {
        // 13 bytes cover the 6-byte header and the 7-byte logical screen descriptor. The version
        // after "GIF" is not checked.
        if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
            return false;
        }
        mPos = 6;
        mWidth = readShort();
        mHeight = readShort();
        int packed = read();
        mPos += 2; // background colour index and pixel aspect ratio
        // A size field N means 2^(N+1) entries.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(packed & 7) : null;

        // All zeros, so the canvas starts fully transparent.
        int[] canvas = new int[mWidth * mHeight];
        int[] saved = null;
        int disposal = 0, delay = 0, transparent = -1;
        int lastDisposal = 0;
        int[] lastRect = null;

        while (true) {
            int block = read();
            if (block == 0x2C) {
                int x = readShort(), y = readShort(), width = readShort(), height = readShort();
                int flags = read();
                int[] table = (flags & 0x80) != 0 ? readColorTable(flags & 7) : globalTable;
                // An image with neither a local nor a global table cannot be coloured, so decoding
                // stops.
                if (table == null) {
                    return false;
                }
                byte[] pixels = readImageData(width * height);

                // What the previous frame asked to be done once it had been shown.
                if (lastDisposal == 2) {
                    // Clears only the previous image's rectangle, and clears it to transparent
                    // rather than to the background colour.
                    fill(canvas, lastRect, 0);
                } else if (lastDisposal == 3 && saved != null) {
                    System.arraycopy(saved, 0, canvas, 0, canvas.length);
                }
                // Saved after the previous disposal is applied, so a restore returns the canvas to
                // its state just before this image.
                if (disposal == 3) {
                    saved = canvas.clone();
                }
                draw(canvas, pixels, table, transparent, x, y, width, height, (flags & 0x40) != 0);

                Bitmap frame = Bitmap.createBitmap(canvas, mWidth, mHeight, Bitmap.Config.ARGB_8888);
                mFrames.add(mOnFrameAvailable != null ? mOnFrameAvailable.onFrameAvailable(frame) : frame);
                // Delays under 20 ms become 100 ms. This includes the 0 left when no control
                // extension came first.
                mDelays.add(delay < MIN_DELAY ? DEFAULT_DELAY : delay);

                lastDisposal = disposal;
                lastRect = new int[]{x, y, width, height};
                // Control values apply to one image only; the next image starts from the defaults.
                disposal = 0;
                delay = 0;
                transparent = -1;
                if (mAction != null && !mAction.parseOk(true, mFrames.size() - 1)) {
                    // Stopping early counts as success; run() still reports the end with -1.
                    return true;
                }
            } else if (block == 0x21) {
                // Other extensions, such as comments and application data, are skipped whole.
                if (read() == 0xF9) {
                    // Graphic control extension: disposal, delay (1/100 s) and transparent index.
                    read();
                    // The block size byte has already been skipped. Bit 0 of this byte flags
                    // transparency and bits 2-4 hold the disposal.
                    int control = read();
                    disposal = (control >> 2) & 7;
                    // Converts hundredths of a second to milliseconds: 5 becomes 50 ms.
                    delay = readShort() * 10;
                    int index = read();
                    transparent = (control & 1) != 0 ? index : -1;
                }
                // After a control extension this consumes only the terminating zero-size block.
                skipBlocks();
            } else {
                // 0x3B is the trailer; anything else is not GIF data.
                return block == 0x3B;
            }
        }
    }

    /**
     * Colour indexes to ARGB on the canvas, clipped to the logical screen. Interlaced images
     * store rows 0, 8, 16... first, then 4, 12..., then 2, 6..., then the odd rows.
     */
    private void draw(int[] canvas, byte[] pixels, int[] table, int transparent,
                      int x, int y, int width, int height, boolean interlaced) {
        // rows[i] is the image row of the i-th stored row. An interlaced height of 10 gives 0, 8,
        // 4, 2, 6, 1, 3, 5, 7, 9.
        int[] rows = new int[height];
        if (interlaced) {
            int next = 0;
            int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
            for (int[] pass : passes) {
                for (int row = pass[0]; row < height; row += pass[1]) {
                    rows[next++] = row;
                }
            }
        } else {
            for (int row = 0; row < height; row++) {
                rows[row] = row;
            }
        }
        for (int i = 0; i < height; i++) {
            int canvasY = y + rows[i];
            // Rows and columns past the logical screen are dropped. Offsets are unsigned, so only
            // the right and bottom edges clip.
            if (canvasY >= mHeight) {
                continue;
            }
            for (int column = 0; column < width && x + column < mWidth; column++) {
                int index = pixels[i * width + column] & 0xFF;
                // Transparent and out-of-table indices leave the canvas pixel unchanged.
                if (index != transparent && index < table.length) {
                    canvas[canvasY * mWidth + x + column] = table[index];
                }
            }
        }
    }

    private void fill(int[] canvas, int[] rect, int color) {
        // Clipped to the logical screen, like draw().
        for (int row = rect[1]; row < rect[1] + rect[3] && row < mHeight; row++) {
            for (int column = rect[0]; column < rect[0] + rect[2] && column < mWidth; column++) {
                canvas[row * mWidth + column] = color;
            }
        }
    }

    /**
     * LZW-compressed image data (a minimum code size, then data sub-blocks) to one colour index
     * per pixel. Codes start one bit wider than the minimum size and widen up to 12 bits as the
     * table fills; missing data leaves the remaining pixels at index 0.
     */
    private byte[] readImageData(int pixelCount) {
        int minCodeSize = read();
        byte[] data = readBlocks();
        byte[] pixels = new byte[pixelCount];

        // With a minimum code size of 8: clear is 256, end is 257, and the first free code is 258.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        // One more than the longest string, to make room for the extra first index of a code that
        // is still being defined.
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }

        int bits = 0, bitCount = 0, dataPos = 0;
        int old = -1, first = 0, pixel = 0;
        while (pixel < pixelCount) {
            // Bytes are appended above the pending bits, least significant first, until a whole
            // code is available.
            while (bitCount < codeSize && dataPos < data.length) {
                bits |= (data[dataPos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            // The data ran out in mid-code, so the remaining pixels stay at index 0.
            if (bitCount < codeSize) {
                break;
            }
            int code = bits & ((1 << codeSize) - 1);
            bits >>>= codeSize;
            bitCount -= codeSize;

            if (code == clear) {
                codeSize = minCodeSize + 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // After a clear the first code must be a literal; any other code is skipped.
            if (old == -1) {
                if (code < clear) {
                    pixels[pixel++] = suffix[code];
                    old = code;
                    first = code;
                }
                continue;
            }

            int current = code;
            int top = 0;
            if (code >= available) {
                // The code being defined right now: the previous string plus its first index.
                stack[top++] = (byte) first;
                // For example, if old decodes to 3 4, this code decodes to 3 4 3.
                code = old;
            }
            // Walks the prefixes back to a literal, pushing the suffixes in reverse order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;

            // Once the table is full, no entries are added and codes stay 12 bits wide until the
            // next clear.
            if (available < MAX_CODES) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                available++;
                // The decoder widens one code behind the encoder. With minimum 8, codes become 10
                // bits wide once available reaches 512.
                if (available == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            old = current;
            // Pops the string in order; pixels beyond pixelCount are dropped.
            while (top > 0 && pixel < pixelCount) {
                pixels[pixel++] = stack[--top];
            }
        }
        return pixels;
    }

    private int[] readColorTable(int sizeBits) {
        // A size field of 7 gives 2 << 7 = 256 entries, three bytes each, all fully opaque.
        int[] table = new int[2 << sizeBits];
        for (int i = 0; i < table.length; i++) {
            table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private byte[] readBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = read(); size > 0; size = read()) {
            // Sub-blocks are joined into one byte run; a block running past the end throws, and
            // run() catches it.
            out.write(mData, mPos, size);
            mPos += size;
        }
        return out.toByteArray();
    }

    private void skipBlocks() {
        for (int size = read(); size > 0; size = read()) {
            mPos += size;
        }
    }

    private int read() {
        // Reading past the end throws IndexOutOfBoundsException, which run() treats as truncated
        // data.
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        // Little-endian, like every 16-bit field in GIF.
        return read() | (read() << 8);
    }
}
