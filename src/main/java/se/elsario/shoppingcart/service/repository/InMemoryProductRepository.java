package se.elsario.shoppingcart.service.repository;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.elsario.shoppingcart.service.model.Product;

public class InMemoryProductRepository implements ProductRepository {

	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * A plain HashMap with no locking, shared by every request to the resources.
	 */
	private final Map<String, Product> repository = new HashMap<>();
	
	
	@Override
	public Optional<Product> delete(String id) {
		return Optional.ofNullable(repository.remove(id));
	}

	@Override
	public Optional<Product> fetch(String id) {
		return Optional.ofNullable(repository.get(id));
	}

	@Override
	public Collection<Product> list() {
		// A live view of the map, so later saves and deletes show in it.
		return repository.values();
	}

	@Override
	public Product save(Product product) {
		log.debug("Saving product [id={}]", product.id());
		// Saving with an existing id replaces the stored product.
		repository.put(product.id(), product);
		return product;
	}

}
