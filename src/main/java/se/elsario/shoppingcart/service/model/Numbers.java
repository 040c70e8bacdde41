/*
 * Converts prices, quantities and VAT rates from double, long, String or BigDecimal into
 * BigDecimals of scale three, throwing IllegalArgumentException when a value is out of range. The
 * model constructors and cart totals route their numbers through it.
 */
package se.elsario.shoppingcart.service.model;

import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * Validates prices, quantities and VAT rates and scales them to three decimals.
 */
public final class Numbers {
	
	/**
	 * BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1; NaN or infinity
	 * throws NumberFormatException before the range check.
	 */
	public static BigDecimal price(double price) {
		return assertAndScalePrice(BigDecimal.valueOf(price));
	}
	
	public static BigDecimal price(String price) {
		Objects.requireNonNull(price, "Null prices not allowed");
		// Text that is not a number throws NumberFormatException here, before any range check
		// runs.
		return assertAndScalePrice(new BigDecimal(price));
	}
	
	public static BigDecimal price(long price) {
		return assertAndScalePrice(BigDecimal.valueOf(price));
	}
	
	public static BigDecimal price(BigDecimal price) {
		Objects.requireNonNull(price, "Null prices not allowed");
		return assertAndScalePrice(price);
	}	
	
	public static BigDecimal quantity(double q) {
		return assertAndScaleQuantity(BigDecimal.valueOf(q));
	}
	
	public static BigDecimal quantity(BigDecimal q) {
		Objects.requireNonNull(q, "Null quantity not allowed");
		return assertAndScaleQuantity(q);
	}
	
	public static BigDecimal vat(double vat) {
		return assertAndScaleVat(BigDecimal.valueOf(vat));
	}
	
	public static BigDecimal vat(BigDecimal vat) {
		Objects.requireNonNull(vat, "Null VAT not allowed");
		return assertAndScaleVat(vat);
	}
	
	private static BigDecimal assertAndScalePrice(BigDecimal price) {
		assertPrice(price);
		// The check runs before rounding, so -0.0004 is rejected even though it would round to
		// 0.000; HALF_UP turns 1.2345 into 1.235.
		return price.setScale(3, RoundingMode.HALF_UP);
	}
	
	private static BigDecimal assertAndScaleQuantity(BigDecimal q) {
		assertQuantity(q);
		// 0.0004 passes the positive check but then scales to 0.000, since the check sees the
		// unrounded value.
		return q.setScale(3, RoundingMode.HALF_UP);
	}
	
	private static BigDecimal assertAndScaleVat(BigDecimal vat) {
		assertVat(vat);
		return vat.setScale(3, RoundingMode.HALF_UP);
	}

	private static void assertPrice(BigDecimal price) {
		// Zero is accepted, so free products and empty cart totals pass; only values below zero
		// throw.
		if (ZERO.compareTo(price) > 0){
			throw new IllegalArgumentException(String.format("Illegal price [price=%s]", price.toPlainString()));
		}
	}
	
	private static void assertQuantity(BigDecimal q) {
		// Zero and negative quantities are rejected.
		if (ZERO.compareTo(q) >= 0){
			throw new IllegalArgumentException(String.format("Illegal quantity [quantity=%s]", q.toPlainString()));
		}
	}
	
	private static void assertVat(BigDecimal vat) {
		// The range is 0 to 1 inclusive, so the rate is a fraction: 0.25 passes while 25 throws.
		if (ZERO.compareTo(vat) > 0 || ONE.compareTo(vat) < 0){
			throw new IllegalArgumentException(String.format("Illegal VAT [vat=%s]", vat.toPlainString()));
		}
	}
	
}
