package se.elsario.shoppingcart.service;

import io.dropwizard.Configuration;

/**
 * Only the standard Dropwizard settings apply, since nothing is added here.
 */
public class ShoppingCartConfiguration extends Configuration {
	// no custom configuration needed
}
