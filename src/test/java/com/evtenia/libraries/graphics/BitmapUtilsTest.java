/*
 * Resizes an immutable bitmap to its own width and height, then checks that the result is still
 * usable and keeps its width.
 */
package com.evtenia.libraries.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
	@Test
	public void resizingAnImmutableBitmapToItsOwnSizeLeavesItUsable() {
		// An avatar crop is immutable; the avatar picker resizes it to the menu image's width.
		Bitmap crop = Bitmap.createBitmap(26, 59, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap resized = BitmapUtils.resizeBitmap(crop, 26, 59, true);
		// The result must be usable even though the input was immutable and already at the
		// requested size.
		assertFalse(resized.isRecycled());
		assertEquals(26, resized.getWidth());
	}
}
