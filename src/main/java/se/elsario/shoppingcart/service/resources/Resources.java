/*
 * Defines the JSON media type with a UTF-8 charset for the resources.
 */
package se.elsario.shoppingcart.service.resources;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

public class Resources {
  
  public static final String APPLICATION_JSON_UTF8 = APPLICATION_JSON + "; charset=utf-8";
}
