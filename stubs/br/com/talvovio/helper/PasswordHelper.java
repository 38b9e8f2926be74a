// Stand-in for the maker's library (not in the project): the rule that derives the support
// password for a retransmission is unknown, so, like a licence server's stand-in, match refuses
// every password.
package br.com.talvovio.helper;

public class PasswordHelper {

	private final int idVendedor;

	public PasswordHelper(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public boolean match(long senha) {
		return false;
	}
}
