// Stand-in for Mojang's authlib YggdrasilAuthenticationService: the client holds one; nothing calls it.
package com.mojang.authlib.yggdrasil;

import java.net.Proxy;

public class YggdrasilAuthenticationService {
	private final Proxy proxy;

	public YggdrasilAuthenticationService(Proxy proxy) {
		this.proxy = proxy;
	}
}
