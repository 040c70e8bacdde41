/*
 * Serves shopping carts over HTTP as JSON through ShoppingCartRepository, with the same create,
 * delete, fetch and list pattern as products. PUT on carts/{id} does not replace the cart. It adds
 * one row, built from a product looked up in ProductRepository and a quantity from the request
 * body. A missing cart or product becomes a NotFoundException, answered with 404.
 */
package se.elsario.shoppingcart.service.resources;

import static se.elsario.shoppingcart.service.resources.Resources.APPLICATION_JSON_UTF8;

import com.sun.jersey.api.NotFoundException;

import java.util.Collection;
import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import se.elsario.shoppingcart.service.model.Product;
import se.elsario.shoppingcart.service.model.ProductRow;
import se.elsario.shoppingcart.service.model.ProductRowDto;
import se.elsario.shoppingcart.service.model.ShoppingCart;
import se.elsario.shoppingcart.service.repository.ProductRepository;
import se.elsario.shoppingcart.service.repository.ShoppingCartRepository;

@Path("carts")
@Produces(APPLICATION_JSON_UTF8)
@Consumes(APPLICATION_JSON_UTF8)
public class ShoppingCartResource {

  private final ProductRepository productRepository;
  private final ShoppingCartRepository shoppingCartRepository;

  public ShoppingCartResource(ShoppingCartRepository shoppingCartRepository, ProductRepository productRepository) {
    this.shoppingCartRepository = shoppingCartRepository;
    this.productRepository = productRepository;
  }
  

  @POST
  public Response create(ShoppingCart cart) {
    shoppingCartRepository.save(cart);
    // The Location is relative and holds only the encoded cart id.
    return Response.created(UriBuilder.fromPath("{id}").build(cart.id())).build();
  }

  @DELETE
  @Path("{id}")
  public Response delete(@PathParam("id") String id) {
    Optional<ShoppingCart> deleted = shoppingCartRepository.delete(id);
    if (deleted.isPresent()) {
      return Response.noContent().build();
    } else {
      throw new NotFoundException(id);
    }
  }

  @GET
  @Path("{id}")
  public ShoppingCart fetch(@PathParam("id") String id) {
    Optional<ShoppingCart> cart = shoppingCartRepository.fetch(id);
    if (cart.isPresent()) {
      return cart.get();
    } else {
      throw new NotFoundException(id);
    }
  }

  @GET
  public Collection<ShoppingCart> list(@PathParam("id") String id) {
    return shoppingCartRepository.list();
  }

  @PUT
  @Path("{id}")
  public Response updateCartWithProductRow(@PathParam("id") String id, ProductRowDto productRowDto) {
    // Reusing fetch means an unknown cart id throws NotFoundException before the product is looked
    // up, so when both are missing the cart id is reported.
    ShoppingCart shoppingCart = fetch(id);

    Optional<Product> product = productRepository.fetch(productRowDto.productId());
    if (product.isPresent()) {
      // The row holds the full Product from the repository, not only the id sent in the DTO.
      shoppingCart.addRow(new ProductRow(product.get(), productRowDto.quantity()));
      // Answers 200 with no body and a Location of carts/{id}, taken from the class's @Path.
      return Response.ok().location(UriBuilder.fromResource(ShoppingCartResource.class).path("{id}").build(shoppingCart.id())).build();
    } else {
      // An unknown product also gives 404, with the product id as the message.
      throw new NotFoundException(productRowDto.productId());
    }
  }
}
