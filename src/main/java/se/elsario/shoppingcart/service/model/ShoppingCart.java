/*
 * Mutable cart with a string id that collects product rows and sums their gross and VAT amounts.
 * The totals are recomputed from the rows on every call rather than stored.
 */
package se.elsario.shoppingcart.service.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCart {
	
	private final String id;
	/**
	 * Copy-on-write, so concurrent addRow calls on one cart and reads of it are safe.
	 */
	private final Collection<ProductRow> rows = new CopyOnWriteArrayList<ProductRow>();
	
	@JsonCreator
	public ShoppingCart(@JsonProperty(value = "id", required = true) String id) {
		this.id = id;
	}
	
	public ShoppingCart() {
		// A new cart gets a random UUID, while the JSON constructor takes the id from the request.
		this(UUID.randomUUID().toString());
	}
	
	public void addRow(ProductRow row){
		// Rows are appended without merging, so adding the same product twice gives two rows.
		rows.add(row);
	}
	
	@JsonProperty("id")
	public String id(){
		return id;
	}
	
	@JsonProperty("rows")
	public Collection<ProductRow> rows() {
		// Read-only view over the live list: callers see later additions but can add rows only
		// through addRow.
		return Collections.unmodifiableCollection(rows);
	}
	
	@JsonProperty("totalPriceIncVatAmount")
	public BigDecimal totalPriceIncVatAmount() {
		// An empty cart reduces to an empty Optional, which becomes zero on the next line.
		final Optional<BigDecimal> amount = rows.parallelStream().map(row -> row.priceIncVatAmount()).reduce((x,y) -> x.add(y));
		// Numbers.price rounds the sum back to three decimals: rows of 20.000000 and 5.0005 total
		// 25.000500, which becomes 25.001.
		return Numbers.price(amount.isPresent() ? amount.get() : BigDecimal.ZERO);
	}
	
	@JsonProperty("totalVatAmount")
	public BigDecimal totalVatAmount() {
		final Optional<BigDecimal> amount = rows.parallelStream().map(row -> row.vatAmount()).reduce((x,y) -> x.add(y));
		// VAT totals go through the price check too, so they are rounded to three decimals and
		// zero is allowed.
		return Numbers.price(amount.isPresent() ? amount.get() : BigDecimal.ZERO);
	}

}
