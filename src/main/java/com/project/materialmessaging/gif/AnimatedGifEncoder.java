package com.project.materialmessaging.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes frames as an endlessly looping GIF89a. Each frame gets its own colour table of up to
 * 256 colours, chosen by median cut over its colours at 5 bits per channel; pixels less than
 * half opaque become transparent. A frame is written when the next one is added or on
 * finish(), so setDelay() after addFrame() sets the delay of the frame just added, and that
 * delay holds for later frames until it is set again.
 */
public class AnimatedGifEncoder {
    /**
     * LZW tables hold at most 4096 codes, the most a 12-bit code can name.
     */
    private static final int MAX_CODES = 4096;

    private OutputStream mOut;
    private boolean mStarted;
    private boolean mFirstFrame;
    private Bitmap mPending;
    private int mDelay;

    // LZW output: bits not yet written, and the current data sub-block.
    private int mBits;
    /**
     * Holds at most 7 pending bits plus one 12-bit code, so mBits stays within 19 bits.
     */
    private int mBitCount;
    /**
     * A data sub-block carries at most 255 bytes after its length byte.
     */
    private final byte[] mBlock = new byte[255];
    private int mBlockLength;

    public boolean start(OutputStream out) {
        try {
            // Only the header is written here; the screen descriptor waits for the first frame,
            // which supplies its size.
            out.write("GIF89a".getBytes());
        } catch (IOException e) {
            return false;
        }
        mOut = out;
        mStarted = true;
        mFirstFrame = true;
        mPending = null;
        return true;
    }

    public boolean addFrame(Bitmap frame) {
        if (!mStarted || frame == null) {
            return false;
        }
        try {
            writePending();
        } catch (IOException e) {
            return false;
        }
        mPending = frame;
        return true;
    }

    /**
     * Display time in milliseconds (stored in hundredths of a second).
     */
    public void setDelay(int milliseconds) {
        mDelay = milliseconds;
    }

    public boolean finish() {
        if (!mStarted) {
            return false;
        }
        // Cleared first, so a second finish() returns false even if this one fails.
        mStarted = false;
        try {
            writePending();
            // 0x3B is the GIF trailer.
            mOut.write(0x3B);
            mOut.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writePending() throws IOException {
        if (mPending == null) {
            return;
        }
        Bitmap frame = mPending;
        mPending = null;
        int width = frame.getWidth(), height = frame.getHeight();
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);

        // Colour histogram at 5 bits per channel.
        int[] counts = new int[32768];
        boolean transparent = false;
        for (int color : argb) {
            // Alpha below 0x80 counts as transparent; every other pixel loses its alpha.
            if ((color >>> 24) < 0x80) {
                transparent = true;
            } else {
                counts[key(color)]++;
            }
        }
        int[] boxOf = new int[32768];
        // When any pixel is transparent, one of the 256 indices is kept free for it.
        int[] palette = medianCut(counts, transparent ? 255 : 256, boxOf);
        int colors = palette.length;
        int tableBits = 1;
        // Smallest power of two that holds the palette plus the transparent slot, with at least 2
        // entries. For example, 5 colours plus transparency need 8 entries, so tableBits is 3.
        while ((1 << tableBits) < colors + (transparent ? 1 : 0)) {
            tableBits++;
        }
        // The transparent slot sits just after the palette. Without transparency the index is
        // still written, but its flag stays unset.
        int transparentIndex = transparent ? colors : 0;
        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            indices[i] = (byte) ((argb[i] >>> 24) < 0x80 ? transparentIndex : boxOf[key(argb[i])]);
        }

        if (mFirstFrame) {
            mFirstFrame = false;
            // Logical screen of the first frame's size, no global colour table.
            writeShort(width);
            writeShort(height);
            mOut.write(new byte[]{0x70, 0, 0});
            // NETSCAPE2.0 application extension: loop forever.
            mOut.write(new byte[]{0x21, (byte) 0xFF, 0x0B});
            mOut.write("NETSCAPE2.0".getBytes());
            mOut.write(new byte[]{3, 1, 0, 0, 0});
        }

        // Graphic control extension. Every frame is complete, so each is cleared after it is
        // shown (disposal 2) and a later frame's transparent pixels never show an earlier one.
        mOut.write(new byte[]{0x21, (byte) 0xF9, 4, (byte) (transparent ? (2 << 2) | 1 : 2 << 2)});
        // Rounds milliseconds to hundredths: 44 ms gives 4 and 45 ms gives 5.
        writeShort((mDelay + 5) / 10);
        mOut.write(new byte[]{(byte) transparentIndex, 0});

        // Image descriptor with a local colour table.
        mOut.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        // Sets the local table flag plus a size field N, meaning 2^(N+1) entries; padding entries
        // are black.
        mOut.write(0x80 | (tableBits - 1));
        for (int i = 0; i < (1 << tableBits); i++) {
            int color = i < colors ? palette[i] : 0;
            mOut.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
        }

        // GIF needs a minimum code size of at least 2, even for a two-colour table.
        writeLzw(indices, Math.max(2, tableBits));
    }

    /**
     * GIF LZW: a clear code first, codes one bit wider than the minimum size that widen as the
     * table grows to 4096 entries, a clear code and a fresh table when it is full, and the end
     * code last; bits packed least significant first into sub-blocks of up to 255 bytes.
     */
    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        mOut.write(minCodeSize);
        mBits = 0;
        mBitCount = 0;
        mBlockLength = 0;

        int clear = 1 << minCodeSize;
        int next = clear + 2;
        int codeSize = minCodeSize + 1;
        HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
        writeCode(clear, codeSize);

        // A Bitmap has at least one pixel, so indices[0] exists.
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int index = indices[i] & 0xFF;
            // The prefix code (below 4096) sits above the 8-bit index, so two different pairs
            // never share a key.
            Integer code = table.get((prefix << 8) | index);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, codeSize);
            if (next < MAX_CODES) {
                table.put((prefix << 8) | index, next++);
                // Widens once the next code no longer fits. With minCodeSize 8, codes become 10
                // bits wide after code 512 is assigned.
                if (next > (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            } else {
                // When the table is full, the clear code still goes out at 12 bits; then the table
                // and the code size restart.
                writeCode(clear, codeSize);
                table.clear();
                next = clear + 2;
                codeSize = minCodeSize + 1;
            }
            // The index that broke the match starts the next string.
            prefix = index;
        }
        // Writes the last pending string, then the end code (clear + 1).
        writeCode(prefix, codeSize);
        writeCode(clear + 1, codeSize);
        // Leftover bits go out as one byte, padded with zeros.
        if (mBitCount > 0) {
            writeByte(mBits);
        }
        if (mBlockLength > 0) {
            flushBlock();
        }
        // A zero-length sub-block ends the image data.
        mOut.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first, as GIF requires.
        mBits |= code << mBitCount;
        mBitCount += size;
        while (mBitCount >= 8) {
            writeByte(mBits);
            mBits >>>= 8;
            mBitCount -= 8;
        }
    }

    private void writeByte(int value) throws IOException {
        mBlock[mBlockLength++] = (byte) value;
        if (mBlockLength == mBlock.length) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        mOut.write(mBlockLength);
        mOut.write(mBlock, 0, mBlockLength);
        mBlockLength = 0;
    }

    private void writeShort(int value) throws IOException {
        mOut.write(value & 0xFF);
        mOut.write((value >> 8) & 0xFF);
    }

    private static int key(int color) {
        // Takes the top 5 bits of red, green and blue into bits 14-10, 9-5 and 4-0. For example,
        // 0xFFFF8000 gives 31, 16 and 0, which is key 0x7E00.
        return ((color >> 9) & 0x7C00) | ((color >> 6) & 0x3E0) | ((color >> 3) & 0x1F);
    }

    /**
     * Median cut over the histogram: the box of colours with the widest channel range is split
     * at the pixel-count median of that channel until there are maxColors boxes or none can be
     * split. Each box becomes one table entry, the count-weighted mean of its colours; boxOf
     * receives each colour's entry.
     */
    private static int[] medianCut(int[] counts, int maxColors, int[] boxOf) {
        int used = 0;
        for (int count : counts) {
            if (count > 0) {
                used++;
            }
        }
        int[] keys = new int[used];
        for (int key = 0, i = 0; key < counts.length; key++) {
            if (counts[key] > 0) {
                keys[i++] = key;
            }
        }

        ArrayList<int[]> boxes = new ArrayList<int[]>();
        if (used > 0) {
            boxes.add(new int[]{0, used});
        }
        while (boxes.size() < maxColors) {
            int widest = -1, widestRange = 0, widestShift = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                // Shifts 0, 5 and 10 select blue, green and red.
                for (int shift = 0; shift <= 10; shift += 5) {
                    int low = 31, high = 0;
                    for (int i = box[0]; i < box[1]; i++) {
                        int value = (keys[i] >> shift) & 0x1F;
                        low = Math.min(low, value);
                        high = Math.max(high, value);
                    }
                    // The comparison is strict, so a box whose colours are equal in every channel
                    // is never split. widest stays -1 once no box can be split.
                    if (high - low > widestRange) {
                        widest = b;
                        widestRange = high - low;
                        widestShift = shift;
                    }
                }
            }
            if (widest < 0) {
                break;
            }
            int[] box = boxes.get(widest);
            // Sort the box by the chosen channel, keeping the key in the low 15 bits.
            for (int i = box[0]; i < box[1]; i++) {
                // Bits 15-19 take the channel value, so the sort orders by that channel, with ties
                // broken by key.
                keys[i] = (((keys[i] >> widestShift) & 0x1F) << 15) | keys[i];
            }
            Arrays.sort(keys, box[0], box[1]);
            long total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                // Restores the plain key after sorting.
                keys[i] &= 0x7FFF;
                total += counts[keys[i]];
            }
            int split = box[0] + 1;
            // Stops at the count median, but always leaves at least one key in each half.
            for (long sum = counts[keys[box[0]]]; split < box[1] - 1 && sum * 2 < total; split++) {
                sum += counts[keys[split]];
            }
            boxes.set(widest, new int[]{box[0], split});
            boxes.add(new int[]{split, box[1]});
        }

        int[] palette = new int[boxes.size()];
        for (int b = 0; b < palette.length; b++) {
            long r = 0, g = 0, bl = 0, total = 0;
            for (int i = boxes.get(b)[0]; i < boxes.get(b)[1]; i++) {
                int key = keys[i], count = counts[key];
                r += ((key >> 10) & 0x1F) * count;
                g += ((key >> 5) & 0x1F) * count;
                bl += (key & 0x1F) * count;
                total += count;
                boxOf[key] = b;
            }
            // Scales the 5-bit mean to 8 bits: 31 becomes 255 and 16 becomes 131.
            palette[b] = (int) (r * 255 / (31 * total)) << 16 | (int) (g * 255 / (31 * total)) << 8
                    | (int) (bl * 255 / (31 * total));
        }
        return palette;
    }
}
