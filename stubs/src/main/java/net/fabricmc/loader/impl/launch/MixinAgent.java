// Stand-in for Fabric Loader's launcher: a java agent that boots the real Mixin engine with the mod's
// mixin configs and hands every class that loads to Mixin's transformer. Agent argument: "client"
// (the default) or "server", the side whose mixins apply.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent implements ClassFileTransformer {
	private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
			"org/objectweb/asm/", "com/google/common/", "net/fabricmc/loader/impl/launch/"};

	static String side = "CLIENT";

	private final IMixinTransformer transformer;
	private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

	private MixinAgent(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	public static void premain(String args, Instrumentation instrumentation) throws Exception {
		side = "server".equalsIgnoreCase(args) ? "SERVER" : "CLIENT";
		System.setProperty("mixin.service", StandInMixinService.class.getName());
		MixinBootstrap.init();
		for (String config : FabricLoaderImpl.mixinConfigs()) {
			Mixins.addConfiguration(config);
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		instrumentation.addTransformer(new MixinAgent(((StandInMixinService) MixinService.getService()).createTransformer()));
	}

	/** The mixins whose members Mixin merged into a class, read from its MixinMerged marks. */
	private static Set<String> mergedMixins(byte[] bytes) {
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
		Set<String> mixins = new TreeSet<>();
		for (MethodNode method : node.methods) {
			if (method.visibleAnnotations == null) continue;
			for (AnnotationNode annotation : method.visibleAnnotations) {
				if (annotation.desc.endsWith("/MixinMerged;")) mixins.add((String) annotation.values.get(annotation.values.indexOf("mixin") + 1));
			}
		}
		return mixins;
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (loader == null || className == null || redefined != null || busy.get()) return null;
		for (String prefix : SKIPPED) {
			if (className.startsWith(prefix)) return null;
		}
		busy.set(true);
		try {
			String name = className.replace('/', '.');
			byte[] result = transformer.transformClassBytes(name, name, bytes);
			if (result != bytes) {
				for (String mixin : mergedMixins(result)) System.err.println("[mixin] applied " + mixin + " to " + name);
			}
			return result;
		} catch (Throwable t) {
			// The JVM would swallow this and load the class unpatched: a failed mixin ends the run.
			System.err.println("[mixin] could not transform " + className);
			t.printStackTrace();
			Runtime.getRuntime().halt(70);
			return null;
		} finally {
			busy.set(false);
		}
	}
}
