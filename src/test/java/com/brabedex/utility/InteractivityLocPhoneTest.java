/*
 * Checks that a region's "left,top,right,bottom" text is multiplied by the static pageScale unless
 * zoomed. At scale 2, "10,20,60,120" gives (20,40) 100x200.
 */
package com.brabedex.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InteractivityLocPhoneTest {

	@Test
	public void aRegionIsScaledToTheShownPageUnlessZoomed() {
		InteractivityLocPhone.pageScale = 2f;
		InteractivityLocPhone shown = new InteractivityLocPhone("10,20,60,120", false);
		assertEquals("(20,40) 100x200", shown.toString());
		InteractivityLocPhone zoomed = new InteractivityLocPhone("10,20,60,120", true);
		assertEquals("(10,20) 50x100", zoomed.toString());
		// pageScale is static and shared, so it is set back to 1 for later tests.
		InteractivityLocPhone.pageScale = 1f;
	}
}
