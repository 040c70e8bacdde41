/*
 * Exercises the shopping cart HTTP service end to end with a Jersey client and Jackson. Before any
 * test runs, startService boots the service in this JVM; the helpers then send requests to it and
 * parse the JSON replies into trees. createProduct posts a product and returns the id carried by
 * the locally built Product, so later requests can address it. Each test checks status codes and
 * the fields read back.
 */
package se.elsario.shoppingcart;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

import se.elsario.shoppingcart.service.model.Product;
import se.elsario.shoppingcart.service.model.ProductRowDto;
import se.elsario.shoppingcart.service.model.ShoppingCart;

/**
 * Starts the service once through Main and talks HTTP to it. The client check deletes everything
 * on the server, so each test works only with what it created itself.
 */
public class ShoppingCartServiceTest {

  /**
   * One client is shared by every test, because each helper builds its requests from it.
   */
  private static final Client client = Client.create();
  private static final ObjectMapper mapper = new ObjectMapper();

  @BeforeClass
  public static void startService() throws Exception {
    // The "server" argument starts the service; the client-check test calls main with no arguments
    // instead.
    Main.main(new String[] {"server"});
  }

  private static WebResource resource(String path) {
    // Every path is relative to port 8080, so the service must listen there.
    return client.resource("http://localhost:8080/" + path);
  }

  private static ClientResponse post(String path, Object body) {
    // The body can also be a raw JSON string, which lets tests send values that were not built
    // through the model classes.
    return resource(path).type(APPLICATION_JSON_TYPE).post(ClientResponse.class, body);
  }

  private static ClientResponse put(String path, Object body) {
    return resource(path).type(APPLICATION_JSON_TYPE).put(ClientResponse.class, body);
  }

  private static ClientResponse get(String path) {
    return resource(path).get(ClientResponse.class);
  }

  private static ClientResponse delete(String path) {
    return resource(path).delete(ClientResponse.class);
  }

  private static JsonNode json(ClientResponse response) throws Exception {
    // The entity is read as a string, so each response can be parsed this way only once.
    return mapper.readTree(response.getEntity(String.class));
  }

  private static String createProduct(String name, String priceIncVat, String vat) {
    Product product = new Product(name, new BigDecimal(priceIncVat), new BigDecimal(vat));
    // A status other than 201 fails the calling test here, at product creation.
    assertEquals(201, post("products", product).getStatus());
    return product.id();
  }

  @Test
  public void productsAreCreatedListedFetchedRenamedAndDeleted() throws Exception {
    String id = createProduct("apple", "10", "0.25");
    // findValuesAsText collects every "id" field in the list, so the check holds however many
    // other products exist.
    assertTrue(json(get("products")).findValuesAsText("id").contains(id));
    // A delta of 0 makes the comparison exact.
    assertEquals(10.0, json(get("products/" + id)).get("priceIncVat").doubleValue(), 0);

    ClientResponse renamed = put("products/" + id, new Product(id, "pear", BigDecimal.TEN, new BigDecimal("0.25")));
    assertEquals(204, renamed.getStatus());
    assertEquals("pear", json(get("products/" + id)).get("name").asText());

    assertEquals(204, delete("products/" + id).getStatus());
    // The second delete finds nothing, so the same path now answers 404.
    assertEquals(404, delete("products/" + id).getStatus());
    assertEquals(404, get("products/" + id).getStatus());
  }

  @Test
  public void productsRefuseAnotherIdAndOutOfRangeNumbers() {
    String id = createProduct("apple", "10", "0.25");
    // The body id "other" does not match the path id, and the service answers 404 rather than 400.
    assertEquals(404, put("products/" + id, new Product("other", "apple", BigDecimal.TEN, BigDecimal.ZERO)).getStatus());
    // A price of -1 is below zero and a VAT of 1.5 (on the next line) is above 1, so both are
    // refused with 400.
    assertEquals(400, post("products", "{\"id\":\"x\",\"name\":\"x\",\"priceIncVat\":-1,\"vatPercentage\":0.25}").getStatus());
    assertEquals(400, post("products", "{\"id\":\"x\",\"name\":\"x\",\"priceIncVat\":1,\"vatPercentage\":1.5}").getStatus());
  }

  @Test
  public void cartsTotalTheirRowsAndAreDeleted() throws Exception {
    String apple = createProduct("apple", "10", "0.25");
    String bread = createProduct("bread", "4", "0.12");
    ShoppingCart cart = new ShoppingCart();
    assertEquals(201, post("carts", cart).getStatus());
    // Each PUT on a cart adds one row for the given product and quantity.
    assertEquals(200, put("carts/" + cart.id(), new ProductRowDto(apple, new BigDecimal("2"))).getStatus());
    assertEquals(200, put("carts/" + cart.id(), new ProductRowDto(bread, new BigDecimal("3"))).getStatus());

    JsonNode fetched = json(get("carts/" + cart.id()));
    assertEquals(2, fetched.get("rows").size());
    // Rows come back in the order they were added, so the apple row is first.
    assertEquals(apple, fetched.get("rows").get(0).get("id").asText());
    assertEquals(3, fetched.get("rows").get(1).get("quantity").asInt());
    // 2 * 10 + 3 * 4 = 32; VAT 2 * 10 * 0.25 + 3 * 4 * 0.12 = 6.44
    assertEquals(32.0, fetched.get("totalPriceIncVatAmount").doubleValue(), 0);
    assertEquals(6.44, fetched.get("totalVatAmount").doubleValue(), 0);

    assertEquals(204, delete("carts/" + cart.id()).getStatus());
    assertEquals(404, get("carts/" + cart.id()).getStatus());
  }

  @Test
  public void cartUpdatesRefuseUnknownIdsAndZeroQuantity() throws Exception {
    String apple = createProduct("apple", "10", "0.25");
    ShoppingCart cart = new ShoppingCart();
    // The status is not checked here; the cart is only needed for the requests below.
    post("carts", cart);
    assertEquals(404, put("carts/unknown", new ProductRowDto(apple, BigDecimal.ONE)).getStatus());

    ClientResponse unknownProduct = put("carts/" + cart.id(), new ProductRowDto("nope", BigDecimal.ONE));
    assertEquals(404, unknownProduct.getStatus());
    // For an unknown product, the 404 body is just the product id as plain text.
    assertEquals("nope", unknownProduct.getEntity(String.class));

    // The body is raw JSON so that quantity 0 reaches the server as sent.
    ClientResponse zero = put("carts/" + cart.id(), "{\"productId\":\"" + apple + "\",\"quantity\":0}");
    assertEquals(400, zero.getStatus());
    // Error replies are JSON objects with a "message" field.
    assertTrue(json(zero).get("message").asText().contains("Illegal quantity [quantity=0]"));
  }

  @Test
  public void clientCheckPassesAgainstTheService() throws Exception {
    // Calling main with no arguments runs the client check against the service that is already
    // running.
    Main.main(new String[0]);
  }
}
