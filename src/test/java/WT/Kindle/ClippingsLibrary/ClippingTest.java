/*
 * Checks that clippings compare by start location first and by end only on a tie, and that
 * compareTo returns exactly -1, 0 or 1 rather than any value of the right sign.
 */
package WT.Kindle.ClippingsLibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClippingTest
    {
        /**
         * Builds a clipping holding only a location range, so nothing else can affect the
         * comparison.
         */
        private static Clipping at(int start, int end)
            {
                Clipping clipping = new Clipping();
                clipping.setStartEnd(new int[] {start, end});
                return clipping;
            }
        
        @Test
        public void compareToOrdersByStartThenEnd()
            {
                assertEquals(0, at(120, 125).compareTo(at(120, 125)));
                assertEquals(-1, at(120, 125).compareTo(at(120, 130)));
                assertEquals(1, at(120, 130).compareTo(at(120, 125)));
                // The start decides here even though 130 is past 122.
                assertEquals(-1, at(120, 130).compareTo(at(121, 122)));
                assertEquals(1, at(121, 122).compareTo(at(120, 130)));
            }
    }
