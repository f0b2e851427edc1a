// Stand-in for Minecraft 1.21.1's client: the window's GUI-scaled size, the open screen, the key
// mappings registered by mods, the player and the first-person renderer. Main drives it.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final AbstractClientPlayer player = new AbstractClientPlayer();
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    public Screen screen;
    public int width = 427;
    public int height = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Shows a screen, laid out for the window, or returns to the game with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }
}
