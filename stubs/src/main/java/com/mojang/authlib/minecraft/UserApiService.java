// Stand-in for Mojang's authlib UserApiService: only the offline service, which has no properties.
package com.mojang.authlib.minecraft;

public interface UserApiService {
	UserApiService OFFLINE = UserProperties::new;

	UserProperties fetchProperties();

	record UserProperties() {
	}
}
