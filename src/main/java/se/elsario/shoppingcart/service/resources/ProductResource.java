/*
 * Serves products over HTTP as JSON, mapping each verb to one ProductRepository call: DELETE, GET
 * by id and PUT act on products/{id}, while GET and POST act on the collection. An empty
 * repository result, or a PUT whose body id differs from the path id, becomes a NotFoundException,
 * which Jersey answers with 404.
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
import se.elsario.shoppingcart.service.repository.ProductRepository;

@Path("products")
@Produces(APPLICATION_JSON_UTF8)
@Consumes(APPLICATION_JSON_UTF8)
public class ProductResource {

  private final ProductRepository productRepository;

  public ProductResource(ProductRepository productRepository) {
    this.productRepository = productRepository;
  }

  @DELETE
  @Path("{id}")
  public Response delete(@PathParam("id") String id) {
    // The repository reports through the Optional whether anything was removed, so deleting the
    // same id a second time gives 404 instead of 204.
    Optional<Product> deleted = productRepository.delete(id);
    if (deleted.isPresent()) {
      return Response.noContent().build();
    } else {
      throw new NotFoundException(id);
    }
  }

  @GET
  @Path("{id}")
  public Product fetch(@PathParam("id") String id) {
    Optional<Product> product = productRepository.fetch(id);
    if (product.isPresent()) {
      return product.get();
    } else {
      throw new NotFoundException(id);
    }
  }

  @GET
  public Collection<Product> list(@PathParam("id") String id) {
    return productRepository.list();
  }
  
  @POST
  public Response post(Product product) {
    productRepository.save(product);
    // The Location header is built from the encoded product id alone, so it is relative and
    // resolves against the request URI.
    return Response.created(UriBuilder.fromPath("{id}").build(product.id())).build();
  }

  @PUT
  @Path("{id}")
  public Response put(@PathParam("id") String id, Product product) {
    // The path id must equal the body id, so a product cannot be saved under another path; a
    // mismatch yields 404 and nothing is saved.
    if (product.id().equals(id)) {
      productRepository.save(product);
      // Unlike post, this Location is built from the class's @Path, giving products/{id}.
      return Response.noContent().location(UriBuilder.fromResource(ProductResource.class).path("{id}").build(product.id())).build();
    } else {
      throw new NotFoundException(id);
    }
  }
}
