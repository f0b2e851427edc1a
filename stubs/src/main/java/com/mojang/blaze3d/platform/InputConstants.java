// Stand-in for Minecraft 1.21.1's InputConstants: the key codes (GLFW's) and key type in use.
package com.mojang.blaze3d.platform;

public final class InputConstants {

    public static final int KEY_V = 86;
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
