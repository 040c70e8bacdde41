/*
 * Cart storage contract by id, handed to ShoppingCartResource alongside the product repository;
 * fetch and delete return Optional so a missing cart yields empty.
 */
package se.elsario.shoppingcart.service.repository;

import java.util.Collection;
import java.util.Optional;

import se.elsario.shoppingcart.service.model.ShoppingCart;

public interface ShoppingCartRepository {
	
	Optional<ShoppingCart> delete(String id);
	
	Optional<ShoppingCart> fetch(String id);
	
	Collection<ShoppingCart> list();
	
	ShoppingCart save(ShoppingCart shoppingCart);

}
