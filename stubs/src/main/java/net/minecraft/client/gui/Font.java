// Stand-in for Minecraft 1.21.1's Font: a Java2D font of about the game's text size.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {

    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    public int width(String text) {
        return (int) Math.ceil(awt.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
    }
}
