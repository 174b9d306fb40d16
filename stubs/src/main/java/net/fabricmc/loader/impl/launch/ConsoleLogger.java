// Stand-in for Fabric Loader's Mixin logger: prints warnings and errors to standard error.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

final class ConsoleLogger extends LoggerAdapterAbstract {
	ConsoleLogger(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return "console";
	}

	@Override
	public void catching(Level level, Throwable t) {
		log(level, "Catching", t);
	}

	@Override
	public void log(Level level, String message, Object... params) {
		if (!shown(level)) return;
		FormattedMessage formatted = new FormattedMessage(message, params);
		log(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
	}

	@Override
	public void log(Level level, String message, Throwable t) {
		if (!shown(level)) return;
		System.err.println("[" + getId() + "/" + level + "] " + message);
		if (t != null) t.printStackTrace();
	}

	/**
	 * Only WARN and worse print here; Fabric Loader passes every level on to its own log.
	 */
	private static boolean shown(Level level) {
		return level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
	}

	@Override
	public <T extends Throwable> T throwing(T t) {
		log(Level.WARN, "Throwing", t);
		return t;
	}
}
