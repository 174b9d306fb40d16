// Stand-in for Minecraft's SocialInteractionsManager (class_5520), built from the user API service.
package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;

public class class_5520 {
	private final class_310 client;
	private final UserApiService userApiService;

	public class_5520(class_310 client, UserApiService userApiService) {
		this.client = client;
		this.userApiService = userApiService;
	}
}
