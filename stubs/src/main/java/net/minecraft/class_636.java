// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): set only while in a world.
package net.minecraft;

public class class_636 {
}
