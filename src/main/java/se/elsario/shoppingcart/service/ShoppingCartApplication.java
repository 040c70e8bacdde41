/*
 * Dropwizard entry point that builds in-memory repositories and registers the two Jersey resources
 * with them when the server runs. All products and carts are held in memory and are gone when the
 * process stops.
 */
package se.elsario.shoppingcart.service;

import io.dropwizard.Application;
import io.dropwizard.setup.Bootstrap;
import io.dropwizard.setup.Environment;

import se.elsario.shoppingcart.service.repository.InMemoryProductRepository;
import se.elsario.shoppingcart.service.repository.InMemoryShoppingCartRepository;
import se.elsario.shoppingcart.service.repository.ProductRepository;
import se.elsario.shoppingcart.service.resources.ProductResource;
import se.elsario.shoppingcart.service.resources.ShoppingCartResource;

public class ShoppingCartApplication extends Application<ShoppingCartConfiguration> {

    @Override
    public void initialize(Bootstrap<ShoppingCartConfiguration> bootstrap) {
        // nothing to do
    }

    @Override
    public void run(ShoppingCartConfiguration configuration, Environment environment) throws Exception {
    	// One product repository instance goes to both resources, so the products saved through
    	// the product resource are the ones the cart resource can look up; the cart repository is
    	// handed only to the cart resource.
    	final ProductRepository productRepository = new InMemoryProductRepository();    	
    	environment.jersey().register(new ProductResource(productRepository));
    	environment.jersey().register(new ShoppingCartResource(new InMemoryShoppingCartRepository(), productRepository));
    }

}
