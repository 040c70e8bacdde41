/*
 * Stresses the in-memory repositories and one cart's rows with one writer thread and one reading
 * thread. The saver thread saves 5000 products, saves 5000 carts and adds 5000 rows to one cart.
 * Meanwhile the main thread keeps listing both repositories and totalling the cart. Once the saver
 * has finished, the test checks that nothing was lost.
 */
package se.elsario.shoppingcart.service.repository;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.stream.IntStream;

import org.junit.Test;

import se.elsario.shoppingcart.service.model.Product;
import se.elsario.shoppingcart.service.model.ProductRow;
import se.elsario.shoppingcart.service.model.ShoppingCart;

/**
 * Requests run on several threads, so the repositories and a cart's rows are listed while other
 * requests save and add to them.
 */
public class InMemoryRepositoryTest {

	@Test
	public void listingWhileSavingKeepsEverythingAndThrowsNothing() throws Exception {
		InMemoryProductRepository products = new InMemoryProductRepository();
		InMemoryShoppingCartRepository carts = new InMemoryShoppingCartRepository();
		ShoppingCart cart = new ShoppingCart();
		// The same row object is added each time, and each addition counts as a separate entry.
		ProductRow row = new ProductRow(new Product("p", BigDecimal.ONE, BigDecimal.ZERO), BigDecimal.ONE);
		Thread saver = new Thread(() -> IntStream.range(0, 5000).forEach(i -> {
			// Each id, from p0 to p4999, is distinct, so every save adds one entry.
			products.save(new Product("p" + i, "p", BigDecimal.ONE, BigDecimal.ZERO));
			carts.save(new ShoppingCart("c" + i));
			cart.addRow(row);
		}));
		saver.start();
		// If reading fails during writes, the exception is thrown here and fails the test. An
		// exception in the saver thread shows up only as counts below 5000.
		while (saver.isAlive()) {
			products.list().forEach(Product::id);
			carts.list().forEach(ShoppingCart::id);
			cart.totalPriceIncVatAmount();
		}
		// Because isAlive returned false, the main thread is guaranteed to see all of the saver's
		// writes.
		assertEquals(5000, products.list().size());
		assertEquals(5000, carts.list().size());
		assertEquals(5000, cart.rows().size());
	}
}
