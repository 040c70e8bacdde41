package se.elsario.shoppingcart.service.repository;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.elsario.shoppingcart.service.model.Product;

public class InMemoryProductRepository implements ProductRepository {

	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * A ConcurrentHashMap, since every request to the resources shares it.
	 */
	private final Map<String, Product> repository = new ConcurrentHashMap<>();
	
	
	@Override
	public Optional<Product> delete(String id) {
		return Optional.ofNullable(repository.remove(id));
	}

	@Override
	public Optional<Product> fetch(String id) {
		// A request without a product id looks up null, which a ConcurrentHashMap cannot take.
		return Optional.ofNullable(id).map(repository::get);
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
