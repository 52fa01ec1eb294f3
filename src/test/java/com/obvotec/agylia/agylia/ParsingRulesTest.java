/*
 * Checks two parsing helpers with fixed inputs: ColorParsing.parseRgba and
 * TokenLoader.removeStopWords. Robolectric is only there to provide the Context that
 * removeStopWords takes.
 */
package com.obvotec.agylia.agylia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;


import com.obvotec.agylia.agylia.download.ColorParsing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParsingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rgbaColoursMoveTheAlphaToTheFront() {
        // In "#RRGGBBAA" the trailing pair becomes the alpha and moves to the front, so 80 gives
        // 0x80112233. Without that pair, Color.rgb gives a fully opaque colour.
        assertEquals(Color.argb(0x80, 0x11, 0x22, 0x33), ColorParsing.INSTANCE.parseRgba("#11223380"));
        assertEquals(Color.rgb(0x11, 0x22, 0x33), ColorParsing.INSTANCE.parseRgba("#112233"));
    }

    @Test
    public void stopWordsGoOncePerWordAndCaseSensitively() {
        // Runs of spaces collapse, and each kept word is followed by one space, so the leading
        // space goes and a trailing one remains; "the" and "on" are dropped.
        assertEquals("cat sat mat ", TokenLoader.INSTANCE.removeStopWords(context, "  the cat  sat on mat "));
        // Only the first "the" is removed, the second stays, and "The" with a capital is kept.
        // Null input gives an empty string.
        assertEquals("cat the ", TokenLoader.INSTANCE.removeStopWords(context, "the cat the"));
        assertEquals("The cat ", TokenLoader.INSTANCE.removeStopWords(context, "The cat"));
        assertEquals("", TokenLoader.INSTANCE.removeStopWords(context, null));
    }
}
