package se.elsario.shoppingcart.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class ProductRowDto {
	
	private final String productId;
	private final BigDecimal quantity;
	
	/**
	 * Quantity goes through the same positive check as ProductRow, so a bad quantity is rejected
	 * when the request is read.
	 */
	@JsonCreator
	public ProductRowDto(@JsonProperty("productId") String productId, @JsonProperty("quantity") BigDecimal quantity) {
		this.productId = productId;
		this.quantity = Numbers.quantity(quantity);
	}

	@JsonProperty("productId")
	public String productId(){
		return productId;
	}	
	
	@JsonProperty("quantity")
	public BigDecimal quantity(){
		return quantity;
	}

}
