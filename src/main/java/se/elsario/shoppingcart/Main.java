/*
 * Starts either the Dropwizard server or the client application, choosing the server only when the
 * first argument is exactly server.
 */
package se.elsario.shoppingcart;

import se.elsario.shoppingcart.service.ShoppingCartApplication;
import se.elsario.shoppingcart.test.ShoppingCartClientApplication;

public class Main {

	public static void main(String[] args) throws Exception {

		if (isServer(args)) {
			// Only the server command is passed on, so any further arguments, such as a
			// configuration file path, are dropped.
			new ShoppingCartApplication().run(new String[] {"server"});
		} else {
			System.setProperty("java.util.logging.config.file", "logging.properties");			
			new ShoppingCartClientApplication().run();
		}

	}
	
	private static boolean isServer(String[] args) {
		return args.length > 0 && args[0].equals("server");
	}
}
