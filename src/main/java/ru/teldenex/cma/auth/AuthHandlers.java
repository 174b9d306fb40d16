/*
 * Maps each AuthType to one handler instance created when the class loads, so forType returns the
 * same object for a given type on every call.
 */
package ru.teldenex.cma.auth;

public final class AuthHandlers {
	private static final AuthHandler MICROSOFT = new MicrosoftAuth();
	private static final AuthHandler ELY_BY = new ElyByAuth();
	private static final AuthHandler OFFLINE = new OfflineAuth();
	private static final AuthHandler TLAUNCHER = new TLauncherAuth();

	private AuthHandlers() {
	}

	public static AuthHandler forType(AuthType type) {
		return switch (type) {
			case MICROSOFT -> MICROSOFT;
			case ELY_BY -> ELY_BY;
			case OFFLINE -> OFFLINE;
			case TLAUNCHER -> TLAUNCHER;
		};
	}
}
