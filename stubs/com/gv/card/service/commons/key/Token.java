// Stand-in for the card service platform's key API: the last part of a key name.
package com.gv.card.service.commons.key;

public interface Token {
	String tokenName();

	boolean equalsName(String name);
}
