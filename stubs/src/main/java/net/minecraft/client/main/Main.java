// Stand-in for Minecraft 1.21.1's client main: loads the mods, with the current folder as the game
// folder, then plays the lines typed on standard input as the player's input, each followed by one
// client tick, until the input ends. The lines are listed in README.md.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {

    private Main() {
    }

    /**
     * Unlike the game's main, it parses no launch options: args is ignored.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load(Path.of(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            type(line);
        }
    }

    /** Plays one typed line, then ticks. A wrong line prints an error and changes nothing. */
    public static void type(String line) throws IOException {
        Minecraft mc = Minecraft.getInstance();
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "key" -> {
                    int key = w[1].equals("ESCAPE") ? InputConstants.KEY_ESCAPE
                            : w[1].length() == 1 ? Character.toUpperCase(w[1].charAt(0)) : -1;
                    if (key < 0) {
                        throw new IllegalArgumentException("unknown key " + w[1]);
                    }
                    if (mc.screen != null) {
                        mc.screen.keyPressed(key, 0, 0);
                    } else {
                        mc.keyMappings.stream().filter(k -> k.matches(key)).forEach(KeyMapping::click);
                    }
                }
                // Press and release come at one point with no movement between, so a slider
                // clicked here never receives a drag.
                case "click" -> {
                    double x = number(w[1]);
                    double y = number(w[2]);
                    Screen screen = screen(mc);
                    screen.mouseClicked(x, y, 0);
                    screen.mouseReleased(x, y, 0);
                }
                case "drag" -> {
                    // All four are read before the press, so a wrong line presses nothing.
                    double x1 = number(w[1]);
                    double y1 = number(w[2]);
                    double x2 = number(w[3]);
                    double y2 = number(w[4]);
                    Screen screen = screen(mc);
                    screen.mouseClicked(x1, y1, 0);
                    // A single drag event at the end point stands for the whole movement; the game
                    // sends one for each mouse move while a button is held.
                    screen.mouseDragged(x2, y2, 0, x2 - x1, y2 - y1);
                    screen.mouseReleased(x2, y2, 0);
                }
                case "scroll" -> screen(mc).mouseScrolled(number(w[1]), number(w[2]), 0.0D, number(w[3]));
                case "hold" -> mc.player.setItemInHand(InteractionHand.valueOf(w[1].toUpperCase() + "_HAND"),
                        w[2].equals("empty") ? ItemStack.EMPTY : new ItemStack(w[2]));
                case "frame" -> {
                    PoseStack poseStack = new PoseStack();
                    mc.itemInHandRenderer.renderHandsWithItems(poseStack, mc.player);
                    if (!poseStack.clear()) {
                        throw new IllegalStateException("Pose stack not empty");
                    }
                    mc.itemInHandRenderer.draws.forEach(System.out::println);
                }
                case "screenshot" -> {
                    GuiGraphics g = new GuiGraphics(mc.width, mc.height);
                    g.fill(0, 0, mc.width, mc.height, 0xFF6B8CC7);
                    if (mc.screen != null) {
                        mc.screen.render(g, -1, -1, 0.0F);
                    }
                    ImageIO.write(g.image, "png", new File(w[1]));
                }
                case "size" -> {
                    mc.width = (int) number(w[1]);
                    mc.height = (int) number(w[2]);
                    if (mc.screen != null) {
                        mc.screen.init(mc, mc.width, mc.height);
                    }
                }
                default -> throw new IllegalArgumentException("unknown line");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("error: " + line + ": " + e.getMessage());
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private static Screen screen(Minecraft mc) {
        if (mc.screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return mc.screen;
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }
}
