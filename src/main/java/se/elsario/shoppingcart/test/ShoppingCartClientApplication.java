/*
 * Runs an end-to-end check of the product and cart HTTP APIs as a client, printing each request
 * and throwing IllegalStateException at the first unexpected status, missing Location header,
 * count or value. run first deletes every cart and then every product, then checks products and
 * then carts. The cart step relies on the three products the product step leaves behind, so the
 * order matters. One lazily built Client and base URI are shared by all calls, and every request
 * is sent with the JSON content type.
 */
package se.elsario.shoppingcart.test;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;
import static se.elsario.shoppingcart.service.model.Numbers.price;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.GenericType;
import com.sun.jersey.api.client.WebResource;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

import se.elsario.shoppingcart.service.model.Product;
import se.elsario.shoppingcart.service.model.ProductRowDto;
import se.elsario.shoppingcart.service.model.ShoppingCart;

public class ShoppingCartClientApplication {

  /**
   * These subclasses keep the generic element type available at runtime, so a JSON list can be
   * read as a Collection of Product or ShoppingCart.
   */
  private static class ProductCollection extends GenericType<Collection<Product>> {
  }

  private static class ShoppingCartCollection extends GenericType<Collection<ShoppingCart>> {
  }

  /**
   * Both are created on first use by their accessor methods and reused for every later request.
   */
  private URI baseUri;
  private Client client;

  private ObjectMapper mapper = new ObjectMapper();

  public void run() {
    clearAll();
    verifyProductApi();
    verifyShoppingCartApi();
  }

  private URI baseUri() {
    if (baseUri == null) {
      // The system property shoppingcart.base.uri overrides the local default; the value is read
      // once and then cached.
      baseUri = URI.create(System.getProperty("shoppingcart.base.uri", "http://localhost:8080"));
    }
    return baseUri;
  }

  private void clearAll() {
    System.out.println("Clearing all");
    clearAllShoppingCarts();
    clearAllProducts();
  }

  private void clearAllProducts() {
    System.out.println("Delete all products (if there are any)");
    // Each listed product is deleted, in parallel, through a URI built from its id; with no
    // products nothing is sent.
    listProducts().parallelStream().forEach(p -> delete(client().resource(productUri(p.id()))));
  }

  private void clearAllShoppingCarts() {
    System.out.println("Delete all shopping carts (if there are any)");
    listShoppingCarts().parallelStream().forEach(s -> delete(client().resource(shoppingCartUri(s.id()))));
  }

  private Client client() {
    if (client == null) {
      client = Client.create();
    }
    return client;
  }

  private ClientResponse createProduct(String name, BigDecimal priceIncVat, BigDecimal vatPercentage) {
    System.out.println(String.format("Create product [name=%s]", name));
    ClientResponse response =  post(productsResource(), new Product(name, priceIncVat, vatPercentage));
    // Either 201 or 200 is accepted, but a Location header is required because later steps reach
    // the product through it.
    verifyPostResponse(response, Status.CREATED, Status.OK);
    return response;
  }
  
  private ClientResponse createShoppingCart() {
    System.out.println("Create shopping cart");
    ClientResponse response = post(client().resource(shoppingCartsUri()), new ShoppingCart());
    verifyPostResponse(response, Status.CREATED, Status.OK);
    return response;
  }

  private ClientResponse delete(WebResource resource) {
    System.out.println(String.format("  DELETE [uri=%s]", resource.getURI().toString()));
    return resource.type(APPLICATION_JSON_TYPE).delete(ClientResponse.class);
  }

  /**
   * Checks the whole delete contract at one URI: the first delete returns 200 or 204, a repeated
   * delete 404, and a GET afterwards 404.
   */
  private void deleteByLocation(URI location) {
    System.out.println("Delete - expecting 200/204");
    verifyStatusCodes(delete(client().resource(location)), Status.OK, Status.NO_CONTENT);
    System.out.println("Delete again - expecting 404");
    verifyStatusCodes(delete(client().resource(location)), Status.NOT_FOUND);

    System.out.println("Getting the deleted resource - expecting 404");
    verifyStatusCodes(get(client().resource(location)), Status.NOT_FOUND);
  }

  private ClientResponse get(WebResource resource) {
    return get(resource, ClientResponse.class);
  }

  private <T> T get(WebResource resource, Class<T> cls) {
    System.out.println(String.format("  GET [uri=%s]", resource.getURI().toString()));
    return resource.type(APPLICATION_JSON_TYPE).get(cls);
  }

  private <T> T get(WebResource resource, GenericType<T> type) {
    System.out.println(String.format("  GET [uri=%s]", resource.getURI().toString()));
    return resource.type(APPLICATION_JSON_TYPE).get(type);
  }

  private Collection<Product> listProducts() {
    return get(productsResource(), new ProductCollection());
  }
  
  private Collection<ShoppingCart> listShoppingCarts() {
    return get(shoppingCartsResource(), new ShoppingCartCollection());
  }

  private ClientResponse post(WebResource resource, Object o) {
    // The body is printed by turning it into a JSON tree with the ObjectMapper, separately from
    // the serialization Jersey does for the request itself.
    System.out.println(String.format("  POST [uri=%s, json=%s]", resource.getURI().toString(), mapper.valueToTree(o).toString()));
    return resource.type(APPLICATION_JSON_TYPE).post(ClientResponse.class, o);
  }

  private URI productUri(String id) {
    // The id goes in as a template value, so UriBuilder encodes it, and an id with a space or
    // slash stays one segment below /products.
    return UriBuilder.fromUri(productsUri()).path("/{id}").build(id);
  }

  private WebResource productsResource() {
    return client().resource(productsUri());
  }

  private URI productsUri() {
    return UriBuilder.fromUri(baseUri()).path("/products").build();
  }

  private ClientResponse put(WebResource resource, Object o) {
    System.out.println(String.format("  PUT [uri=%s, json=%s]", resource.getURI().toString(), mapper.valueToTree(o).toString()));
    return resource.type(APPLICATION_JSON_TYPE).put(ClientResponse.class, o);
  }

  private URI shoppingCartUri(String id) {
    return UriBuilder.fromUri(shoppingCartsUri()).path("/{id}").build(id);
  }
  
  private WebResource shoppingCartsResource() {
    return client().resource(shoppingCartsUri());
  }
  
  private URI shoppingCartsUri() {
    return UriBuilder.fromUri(baseUri()).path("/carts").build();
  }

  private void updateProduct(URI location, String newName) {
    WebResource productResource = client().resource(location);

    System.out.println(String.format("Fetch product to update [uri=%s]", location.toString()));
    Product old = get(productResource, Product.class);

    System.out.println(String.format("Update product (set new name) - expecting 200/204 [name=%s]", newName));
    // The PUT keeps the fetched id, price and VAT and changes only the name, since the server
    // answers a body id that differs from the path with 404.
    ClientResponse response = put(client().resource(location), new Product(old.id(), newName, old.priceIncVat(),  old.vatPercentage()));
    verifyPutResponse(response, Status.NO_CONTENT, Status.OK);

    System.out.println(String.format("Get product again and verify name change [uri=%s]", location.toString()));
    Product updatedProduct = get(productResource, Product.class);
    // Reading the product again after the PUT proves the new name was stored, not just that the
    // status was accepted.
    if (!newName.equals(updatedProduct.name())) {
      throw new IllegalStateException(String.format("Incorrect name after update [expected=%s, actual=%s]", newName, updatedProduct.name()));
    }
  }

  private void verifyAmount(BigDecimal expected, BigDecimal actual) {
    // Both sides pass through price before equals, since BigDecimal.equals also compares scale and
    // would treat 5.5 and 5.50 as different.
    if (!price(expected).equals(price(actual))) {
      throw new IllegalStateException(String.format("Incorrect price [expected=%s, actual=%s]", expected, actual));
    }
  }

  private Collection<ShoppingCart> verifyCartCollection(int size) {
    System.out.println(String.format("Verifying that %d shopping carts exist", size));
    Collection<ShoppingCart> c = listShoppingCarts();
    if (c.size() != size) {
      throw new IllegalStateException(String.format("Incorrect size [expected=%d, actual=%d]", size, c.size()));
    }
    return c;
  }

  private void verifyLocationExists(ClientResponse response) {
    // Only the presence of the header is checked, not its value.
    if (response.getLocation() == null) {
      throw new IllegalStateException("Illegal location");
    }
  }

  private void verifyPostResponse(ClientResponse response, Status... statuses) {
    verifyStatusCodes(response, statuses);
    verifyLocationExists(response);

  }

  private void verifyProductApi() {
    System.out.println("Verifying product API");
    // Four products are created so the count check sees four; one is deleted to reach three and
    // one is renamed, so product1, the renamed product2 and product3 remain for the cart step.
    createProduct("product1", BigDecimal.ONE, BigDecimal.valueOf(0.25));
    ClientResponse toBeRenamed = createProduct("product2 - will be renamed", BigDecimal.TEN, BigDecimal.valueOf(0.25));
    createProduct("product3", BigDecimal.ONE, BigDecimal.ZERO);
    ClientResponse toBeDeleted = createProduct("product4", BigDecimal.TEN, BigDecimal.ZERO);
    verifyProductCollection(4);
    System.out.println("Delete product");
    deleteByLocation(toBeDeleted.getLocation());
    verifyProductCollection(3);
    updateProduct(toBeRenamed.getLocation(), "product2 - new name");
    System.out.println("Product API verified");
  }

  private Collection<Product> verifyProductCollection(int size) {
    System.out.println(String.format("Verifying that %d products exist", size));
    Collection<Product> c = listProducts();
    if (c.size() != size) {
      throw new IllegalStateException(String.format("Incorrect size [expected=%d, actual=%d]", size, c.size()));
    }
    return c;
  }

  private void verifyPutResponse(ClientResponse response, Status... statuses) {
    verifyStatusCodes(response, statuses);
    verifyLocationExists(response);
  }

  private void verifyShoppingCartApi() {
    // Two carts are made so that one can be deleted while the other receives product rows.
    URI location = createShoppingCart().getLocation();
    URI locationToDelete = createShoppingCart().getLocation();
    verifyCartCollection(2);
    System.out.println("Delete cart");
    deleteByLocation(locationToDelete);
    verifyCartCollection(1);
    System.out.println("List products and add product rows");

    listProducts().stream().forEach(product -> {
      // Each remaining product gets a row with quantity 2; the totals checked below confirm the
      // rows rather than these PUT responses.
      put(client().resource(location), new ProductRowDto(product.id(), BigDecimal.valueOf(2L)));
    });

    System.out.println("Get the cart and verify the amounts");
    ShoppingCart shoppingCart = get(client().resource(location), ShoppingCart.class);
    // With prices 1, 10 and 1 including VAT at quantity 2, the total is 2 × (1 + 10 + 1) = 24, and
    // 5.50 equals 2 × (1 × 0.25 + 10 × 0.25), since product3 has zero VAT.
    verifyAmount(BigDecimal.valueOf(24L), shoppingCart.totalPriceIncVatAmount());
    verifyAmount(BigDecimal.valueOf(5.50), shoppingCart.totalVatAmount());
    System.out.println("ShoppingCart API verified");

  }
  
  private void verifyStatusCodes(ClientResponse r, Status... statuses) {
    // The allowed statuses become a set of int codes, so the response code can match any of them,
    // and the set is printed on failure.
    Set<Integer> statusCodes = Arrays.stream(statuses).mapToInt(Status::getStatusCode).boxed().collect(Collectors.toSet()); 
    if (!statusCodes.contains(r.getStatus())) {
      throw new IllegalStateException(String.format("Illegal status [expected=%s, actual=%d]", statusCodes, r.getStatus()));
    }
  }
}
