/*
 * Pairs a product with a positive quantity and derives the row's gross and VAT amounts. Because
 * product is unwrapped, the product's fields appear at the row's top level in the JSON.
 */
package se.elsario.shoppingcart.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductRow {
	
	private final Product product;
	private final BigDecimal quantity;
	
	@JsonCreator
	public ProductRow(@JsonProperty("product") Product product, @JsonProperty("quantity") BigDecimal quantity) {
		this.product = product;
		// Only the quantity is checked: null throws NullPointerException and values at or below
		// zero throw, while the product is stored as given.
		this.quantity = Numbers.quantity(quantity);
	}

	@JsonProperty("priceIncVatAmount")
	public BigDecimal priceIncVatAmount(){
		// Scales add up: quantity 2.000 times price 10.000 gives 20.000000, which ShoppingCart
		// rounds back when summing.
		return quantity().multiply(product().priceIncVat());
	}
	
	@JsonProperty("product")
	@JsonUnwrapped
	public Product product(){
		return product;
	}
	
	@JsonProperty("quantity")
	public BigDecimal quantity(){
		return quantity;
	}

	@JsonProperty("vatAmount")
	public BigDecimal vatAmount(){
		// Multiplies the product's scale-six VAT amount, so 2.000 times 25.000000 yields
		// 50.000000000, with scale nine.
		return quantity().multiply(product().vatAmount());
	}
	
}
