/*
 * Checks that Numbers turns prices and VAT rates into BigDecimals with three decimals. It also
 * checks that prices below zero, rates outside 0 to 1 and quantities below 1 are refused with
 * IllegalArgumentException.
 */
package se.elsario.shoppingcart.service.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class NumbersTest {

	@Test
	public void scalesToThreeDecimalsHalfUpWithinBounds() {
		// 12.3456 is rounded at the third decimal: 12.345|6 becomes 12.346.
		assertEquals(new BigDecimal("12.346"), Numbers.price(12.3456));
		// BigDecimal equality includes the scale, so the result must be "0.100"; "0.1" would not
		// match.
		assertEquals(new BigDecimal("0.100"), Numbers.price(0.1));
		assertEquals(new BigDecimal("0.000"), Numbers.price(0L));
		assertEquals(new BigDecimal("1.000"), Numbers.vat(1));
		assertEquals(new BigDecimal("0.000"), Numbers.vat(0));
		assertRefused(() -> Numbers.price("-0.001"));
		assertRefused(() -> Numbers.vat(1.001));
		assertRefused(() -> Numbers.vat(-0.1));
		// Zero is refused, so quantities must be at least 1.
		assertRefused(() -> Numbers.quantity(0));
		assertRefused(() -> Numbers.quantity(-2));
	}

	/**
	 * Any other exception type propagates and fails the test.
	 */
	private static void assertRefused(Runnable call) {
		try {
			call.run();
			fail("expected IllegalArgumentException");
		} catch (IllegalArgumentException expected) {
			// refused as it should be
		}
	}
}
