/*
 * Immutable product that Jackson both reads and writes. The JSON constructor validates and scales
 * price and rate through Numbers, and the accessors expose them plus a derived VAT amount.
 */
package se.elsario.shoppingcart.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {
	
	private final String id;
	private final String name;
	private final BigDecimal priceIncVat;
	/**
	 * The rate, a fraction between 0 and 1, read and written under the JSON name vatPercentage.
	 */
	private final BigDecimal vat;
	
	@JsonCreator
	public Product(
			@JsonProperty(value = "id", required = true) String id,
			@JsonProperty(value = "name", required = true) String name, 
			@JsonProperty(value = "priceIncVat", required = true) BigDecimal priceIncVat,
			@JsonProperty(value = "vatPercentage", required = true) BigDecimal vatPercentage) {
		this.id = id;
		this.name = name;
		// A null price or rate from the convenience constructor fails here with
		// NullPointerException thrown by Numbers.
		this.priceIncVat = Numbers.price(priceIncVat);
		this.vat = Numbers.vat(vatPercentage);
	}

	public Product(String name, BigDecimal priceIncVat, BigDecimal vatPercentage) {
		// Generates a random UUID id, so each call yields a distinct product even with identical
		// fields.
		this(UUID.randomUUID().toString(), name, priceIncVat, vatPercentage);
	}
	
	@JsonProperty("id")
	public String id(){
		return id;
	}
	
	@JsonProperty("name")
	public String name(){
		return name;
	}
	
	@JsonProperty("priceIncVat")
	public BigDecimal priceIncVat(){
		return priceIncVat;
	}
	
	@JsonProperty("vatAmount")
	public BigDecimal vatAmount(){
		// Multiplies the gross price by the rate without rescaling: 100.000 at 0.250 gives
		// 25.000000, with scale six.
		return priceIncVat().multiply(vatPercentage());
	}

	@JsonProperty("vatPercentage")
	public BigDecimal vatPercentage(){
		return vat;
	}	
	
}
