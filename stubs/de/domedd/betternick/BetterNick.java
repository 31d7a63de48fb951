// Stand-in for the BetterNick plug-in's API access.
package de.domedd.betternick;

import de.domedd.betternick.api.betternickapi.BetterNickAPI;

public class BetterNick {
	private static final BetterNickAPI api = new BetterNickAPI();
	public static BetterNickAPI getApi() { return api; }
}
