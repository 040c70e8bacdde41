/*
 * Keeps shopping carts in a concurrent map keyed by cart id; the stored objects are the live
 * carts, so changes to a fetched cart show up in later reads.
 */
package se.elsario.shoppingcart.service.repository;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.elsario.shoppingcart.service.model.ShoppingCart;

public class InMemoryShoppingCartRepository implements ShoppingCartRepository {

	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * A ConcurrentHashMap, since every cart request shares it.
	 */
	private final Map<String, ShoppingCart> repository = new ConcurrentHashMap<>();
	
	
	@Override
	public Optional<ShoppingCart> delete(String id) {
		// Returns the removed cart, or empty when no cart had that id.
		return Optional.ofNullable(repository.remove(id));
	}

	@Override
	public Optional<ShoppingCart> fetch(String id) {
		// A null id reaches ConcurrentHashMap.get, which throws NullPointerException for null
		// keys.
		return Optional.ofNullable(repository.get(id));
	}

	@Override
	public Collection<ShoppingCart> list() {
		// The map's live values view, not a snapshot, so it reflects later saves and deletes.
		return repository.values();
	}

	@Override
	public ShoppingCart save(ShoppingCart cart) {
		log.debug("Saving shopping cart [id={}]", cart.id());
		// Saving under an existing id replaces the stored cart; rows added to a fetched cart need
		// no further save.
		repository.put(cart.id(), cart);
		return cart;
	}

}
