/*
 * Product storage contract by id, with Optional results for fetch and delete and the saved product
 * returned from save.
 */
package se.elsario.shoppingcart.service.repository;

import java.util.Collection;
import java.util.Optional;

import se.elsario.shoppingcart.service.model.Product;

public interface ProductRepository {
	
	Optional<Product> delete(String id);
	
	Optional<Product> fetch(String id);
	
	Collection<Product> list();
	
	Product save(Product product);

}
