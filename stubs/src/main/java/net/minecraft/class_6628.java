// Stand-in for Minecraft's TelemetryManager (class_6628), built for one session.
package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;

public class class_6628 {
	private final class_310 client;
	private final UserApiService userApiService;
	private final class_320 session;

	public class_6628(class_310 client, UserApiService userApiService, class_320 session) {
		this.client = client;
		this.userApiService = userApiService;
		this.session = session;
	}
}
