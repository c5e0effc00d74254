// Stand-in for the card service platform's key API: the optional index part of a key name.
package com.gv.card.service.commons.key;

public interface Index {
	String indexName();
}
