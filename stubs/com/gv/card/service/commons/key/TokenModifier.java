// Stand-in for the card service platform's key API: a token with a suffix appended to its name.
package com.gv.card.service.commons.key;

public final class TokenModifier implements Token {
	private final Token token;
	private String suffix = "";

	public TokenModifier(Token token) {
		this.token = token;
	}

	public TokenModifier addSuffix(String suffix) {
		this.suffix += suffix;
		return this;
	}

	@Override
	public String tokenName() {
		return token.tokenName() + suffix;
	}

	@Override
	public boolean equalsName(String name) {
		return tokenName().equals(name);
	}
}
