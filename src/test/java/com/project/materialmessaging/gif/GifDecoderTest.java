/*
 * Checks that a three-frame animated GIF written by AnimatedGifEncoder into memory decodes back
 * through GifDecoder with the same size, colours and delays. Each frame is a 16×8 bitmap split
 * into two solid halves, so one pixel sampled from each half tells the frames apart. The decoder
 * reports progress through a GifAction callback, which the tests record to read the final status,
 * reported with frame index -1. A second test cuts the encoded bytes short and also feeds bytes
 * that are not a GIF, then checks which frames survive.
 */
package com.project.materialmessaging.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Animated GIFs as the app writes them (AnimatedGifEncoder) and reads them (GifDecoder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest {

    /**
     * Columns 0–7 take left and columns 8–15 take right, so pixel (2, 3) always reads left and
     * (13, 5) reads right.
     */
    private static Bitmap frame(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                bitmap.setPixel(x, y, x < 8 ? left : right);
            }
        }
        return bitmap;
    }

    private static byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        assertTrue(encoder.start(out));
        // Set before any frame is added, so each of the three frames read back carries 200.
        encoder.setDelay(200);
        assertTrue(encoder.addFrame(frame(Color.RED, Color.BLUE)));
        assertTrue(encoder.addFrame(frame(Color.GREEN, Color.WHITE)));
        assertTrue(encoder.addFrame(frame(Color.BLACK, Color.YELLOW)));
        assertTrue(encoder.finish());
        return out.toByteArray();
    }

    @Test
    public void encodedFramesDecodeBackWithTheirColoursAndDelays() {
        byte[] gif = encode();
        final ArrayList<String> calls = new ArrayList<>();
        GifDecoder decoder = new GifDecoder(gif, 0, gif.length, new GifAction() {
            @Override
            public boolean parseOk(boolean parseStatus, int frameIndex) {
                calls.add(parseStatus + ":" + frameIndex);
                // Returning true on every call lets the decoder carry on to the end of the input.
                return true;
            }
        });
        decoder.run();

        // The last callback, with index -1, reports whether the whole input parsed.
        assertEquals("true:-1", calls.get(calls.size() - 1));
        assertEquals(3, decoder.getFrameCount());
        assertArrayEquals(new int[]{200, 200, 200}, decoder.getDelays());
        int[][] colours = {{Color.RED, Color.BLUE}, {Color.GREEN, Color.WHITE}, {Color.BLACK, Color.YELLOW}};
        for (int i = 0; i < 3; i++) {
            Bitmap decoded = decoder.getFrameImage(i);
            assertEquals(16, decoded.getWidth());
            assertEquals(8, decoded.getHeight());
            assertEquals(colours[i][0], decoded.getPixel(2, 3));
            assertEquals(colours[i][1], decoded.getPixel(13, 5));
        }
    }

    @Test
    public void aTruncatedGifKeepsTheFramesBeforeItsEndAndNonGifDataGivesNone() {
        byte[] gif = encode();
        final ArrayList<Boolean> status = new ArrayList<>();
        GifAction last = new GifAction() {
            @Override
            public boolean parseOk(boolean parseStatus, int frameIndex) {
                if (frameIndex == -1) {
                    status.add(parseStatus);
                }
                return true;
            }
        };
        // Dropping the last 20 bytes removes data the third frame needs, so the run reports
        // failure and keeps one or two frames, the first still intact.
        GifDecoder cut = new GifDecoder(gif, 0, gif.length - 20, last);
        cut.run();
        assertFalse(status.get(0));
        assertTrue(cut.getFrameCount() >= 1 && cut.getFrameCount() < 3);
        assertEquals(Color.RED, cut.getFrameImage(0).getPixel(2, 3));

        byte[] png = "\u0089PNG not a gif at all".getBytes();
        GifDecoder notGif = new GifDecoder(png, 0, png.length, last);
        notGif.run();
        // Index 1 holds this run's final status, since the truncated run added the entry at index
        // 0.
        assertFalse(status.get(1));
        assertEquals(0, notGif.getFrameCount());
    }
}
