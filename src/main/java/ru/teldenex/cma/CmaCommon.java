/*
 * On common initialization, loads the server skin repository before registering the shared
 * networking handlers.
 */
package ru.teldenex.cma;

import net.fabricmc.api.ModInitializer;

import ru.teldenex.cma.network.CmaNetworking;
import ru.teldenex.cma.network.ServerSkinRepository;

public final class CmaCommon implements ModInitializer {
	@Override
	public void onInitialize() {
		ServerSkinRepository.load();
		CmaNetworking.initCommon();
	}
}
