/*
 * Runs the viewmodel mod inside the scripted client and checks loading, the editor screen and
 * first-person drawing. The mod is loaded once into a class-wide temporary game folder. Before
 * each test, any screen is closed, the config file is deleted and the spec loaded from that path
 * again, and both hands are emptied. Input goes through Main.type one line at a time, as lines
 * typed on standard input would. Assertions read the live config values, the open screen, the
 * written TOML text and the renderer's recorded draws. Two tests start a second JVM on a folder to
 * see what a fresh start reads from the file there.
 */
package com.seldarix.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.seldarix.viewmodel.client.ViewModelClient;
import com.seldarix.viewmodel.client.gui.ViewModelScreen;
import com.seldarix.viewmodel.config.ViewModelConfig;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod through the stand-in client as its start does: loaded once, then typed lines.
 * At 427x240 the editor's Enabled box is at (150, 34), Hide at (150, 92), the tabs on y 62 from
 * x 60 in steps of 100, the slider rows from y 104 in steps of 24 across x 63..363 (so x 288 sets
 * 2.5 on a -5..5 slider), the scrollbar at x 371, and Reset Tab, Reset All and Done on y 220 at
 * x 100, 210 and 310.
 */
class ViewModelTest {

    /**
     * Suffix that a recorded draw prints for an unmoved pose: zero translation, a zero rotation
     * shown about +Z, and unit scale; prefixed with "arm off_hand" and the like to build expected
     * lines.
     */
    private static final String NO_OFFSET =
            " translation (0.00, 0.00, 0.00) rotation 0.00 about (0.00, 0.00, 1.00) scale (1.00, 1.00, 1.00)";

    /**
     * Static, so JUnit makes one folder for the whole class and every test shares the config file
     * that start() loaded there.
     */
    @TempDir
    static Path gameDir;

    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * Both are single shared instances, so a value set in one test would reach the next without
     * backToDefaults.
     */
    private static final ViewModelConfig CONFIG = ViewModelConfig.INSTANCE;

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class with gameDir as the game folder; tests that need a fresh load
        // use restart in a new process instead.
        ModLoader.load(gameDir);
    }

    @BeforeEach
    void backToDefaults() throws Exception {
        // Closing any leftover editor first matters because Main.type sends key lines to an open
        // screen instead of the key mappings.
        MC.setScreen(null);
        // Files.delete throws NoSuchFileException when nothing is there, so a config file must
        // exist at this path when each test begins.
        Files.delete(configFile(gameDir));
        ViewModelConfig.SPEC.load(configFile(gameDir));
        // Each typed line also posts one client tick.
        type("hold main empty", "hold off empty");
    }

    // ------------------------------------------------------------------ job 1: load

    @Test
    void startRegistersKeyAndWritesConfigWithSectionsAndComments() throws Exception {
        assertTrue(MC.keyMappings.contains(ViewModelClient.OPEN_GUI_KEY));
        String file = Files.readString(configFile(gameDir));
        // Each entry is checked on its own, with the entry as the failure message, so the report
        // names the missing section or comment.
        for (String part : List.of("[general]", "enabled = true", "[main_hand]", "[off_hand]", "[main_item]",
                "[off_item]", "rotZ = 0.0", "scale = 1.0", "#Master toggle for all viewmodel transforms.")) {
            assertTrue(file.contains(part), part);
        }
    }

    @Test
    void startBringsValueOutsideItsRangeBackIntoIt(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // 9.0 lies above the -5..5 slider range; the new process must print it as 5.00 and write
        // 5.0 back to the file.
        Files.writeString(configFile(dir), "[main_hand]\nposX = 9.0\n");
        // frame prints one line per recorded draw, so the arm's translation shows the value that
        // was loaded.
        String out = restart(dir, "frame\n");
        assertTrue(out.contains("arm main_hand translation (5.00, 0.00, 0.00)"), out);
        assertTrue(Files.readString(configFile(dir)).contains("posX = 5.0"));
    }

    // ------------------------------------------------------------------ jobs 2 to 7: the editor

    @Test
    void keyVOpensEditorOnlyWhenNoScreenIsOpen() throws Exception {
        type("key V");
        Screen editor = MC.screen;
        assertInstanceOf(ViewModelScreen.class, editor);
        // A second V goes to the open editor rather than the key mapping, and the same screen
        // object must still be shown.
        type("key V");
        assertSame(editor, MC.screen);
        // A V counted while the editor was open would reopen it at this tick.
        type("key ESCAPE");
        assertNull(MC.screen);
    }

    @Test
    void editorControlsSetConfigLive() throws Exception {
        // The drag starts mid-row on the first slider (x 213) and ends at x 100; Main.type sends a
        // single drag event at the end point, so only x 100 sets the value.
        type("key V", "click 150 34", "click 150 92", "drag 213 114 100 114");
        assertFalse(CONFIG.enabled.get());
        assertTrue(CONFIG.mainHandHide.get());
        // 37 px of 300 on -5..5 is -3.7667, stored rounded to hundredths.
        assertEquals(-3.77, CONFIG.mainHandPosX.get());
        // Tabs sit at x 60, 160, 260 and so on, so x 260 is the third tab, whose first row is the
        // main item's Position X.
        type("click 260 62", "click 288 114");
        assertEquals(2.5, CONFIG.mainItemPosX.get());
        assertEquals(-3.77, CONFIG.mainHandPosX.get());
        assertEquals("View Model Editor", Component.translatable("screen.viewmodel.title").getString());
    }

    @Test
    void wheelAndScrollbarMoveRowsWithinBounds() throws Exception {
        // One notch down scrolls one 24 px row, which brings Position Y onto the first row at y
        // 114.
        type("key V", "scroll 213 150 -1", "click 288 114");
        assertEquals(2.5, CONFIG.mainHandPosY.get());
        // Ten rows down stops at the end (46 px), with Position Z under the mouse.
        type("scroll 213 150 -10", "click 288 114");
        assertEquals(2.5, CONFIG.mainHandPosZ.get());
        // Over the scrollbar, ten rows up stops at the top.
        type("scroll 371 150 10", "click 288 110");
        assertEquals(2.5, CONFIG.mainHandPosX.get());
        // Dragging the scrollbar down to y 202 scrolls to the end again, and x 63, the slider's
        // left edge, gives the minimum of -5.
        type("drag 371 110 371 202", "click 63 114");
        assertEquals(-5.0, CONFIG.mainHandPosZ.get());
        assertTrue(MC.screen.mouseClicked(213, 128, 0), "a click between rows is swallowed");
    }

    @Test
    void resetTabOnItemTabAndResetAll() throws Exception {
        // Values set straight on the config before the editor opens show what each reset must put
        // back or leave alone.
        CONFIG.enabled.set(false);
        CONFIG.offHandPosX.set(1.0);
        CONFIG.mainItemScale.set(3.0);
        // On the item tab, Hide is ticked and Position X set before Reset Tab at x 100.
        type("key V", "click 260 62", "click 150 92", "click 288 114", "click 100 220");
        assertEquals(0.0, CONFIG.mainItemPosX.get());
        assertEquals(1.0, CONFIG.mainItemScale.get());
        assertFalse(CONFIG.mainItemHide.get());
        assertEquals(1.0, CONFIG.offHandPosX.get());
        type("click 210 220");
        assertEquals(0.0, CONFIG.offHandPosX.get());
        // Reset All puts the off hand back but leaves the general Enabled toggle as it was.
        assertFalse(CONFIG.enabled.get());
    }

    @Test
    void doneAndEscapeWriteTheFileAndCloseTheEditor() throws Exception {
        // The check reads the file's text rather than the live value, so Done must have written
        // the file.
        type("key V", "click 288 114", "click 310 220");
        assertNull(MC.screen);
        assertTrue(Files.readString(configFile(gameDir)).contains("posX = 2.5"));
        // Escape reaches the editor through its keyPressed, and the file must afterwards hold the
        // ticked Hide too.
        type("key V", "click 150 92", "key ESCAPE");
        assertNull(MC.screen);
        assertTrue(Files.readString(configFile(gameDir)).contains("hide = true"));
    }

    @Test
    void valuesWrittenByDoneAreReadAtTheNextStart() throws Exception {
        type("key V", "click 288 114", "click 310 220");
        // The second client reads the file that Done wrote in gameDir.
        String out = restart(gameDir, "frame\n");
        assertTrue(out.contains("arm main_hand translation (2.50, 0.00, 0.00)"), out);
    }

    // ------------------------------------------------------------------ job 8: render

    @Test
    void frameMovesArmAndNestsScaledItemOnIt() throws Exception {
        CONFIG.mainHandPosX.set(1.5);
        CONFIG.mainHandRotY.set(90.0);
        CONFIG.mainItemPosX.set(1.0);
        CONFIG.mainItemScale.set(0.5);
        // Worked: turning (1, 0, 0) by 90 degrees about +Y gives (0, 0, -1), added to the arm's
        // (1.5, 0, 0); the item's 0.5 scale applies on top of the arm's unit scale. The empty off
        // hand draws its arm only.
        type("hold main minecraft:diamond_sword", "frame");
        assertEquals(List.of(
                "arm main_hand translation (1.50, 0.00, 0.00) rotation 90.00 about (0.00, 1.00, 0.00)"
                        + " scale (1.00, 1.00, 1.00)",
                // The item's X offset is turned with the arm onto -Z.
                "item main_hand minecraft:diamond_sword translation (1.50, 0.00, -1.00) rotation 90.00"
                        + " about (0.00, 1.00, 0.00) scale (0.50, 0.50, 0.50)",
                "arm off_hand" + NO_OFFSET), draws());
    }

    @Test
    void hiddenHandDrawsNothingAndHiddenItemDrawsTheArmOnly() throws Exception {
        CONFIG.offHandHide.set(true);
        CONFIG.mainItemHide.set(true);
        // The off hand holds a shield but is hidden, so neither its arm nor its shield is drawn;
        // the hidden main item leaves its arm with no offset.
        type("hold main minecraft:diamond_sword", "hold off minecraft:shield", "frame");
        assertEquals(List.of("arm main_hand" + NO_OFFSET), draws());
    }

    @Test
    void disabledChangesNothing() throws Exception {
        CONFIG.enabled.set(false);
        CONFIG.mainHandPosX.set(1.5);
        CONFIG.mainItemScale.set(0.5);
        CONFIG.offHandHide.set(true);
        // With Enabled off, the offset, scale and Hide values set above must all be ignored.
        type("hold main minecraft:diamond_sword", "frame");
        assertEquals(List.of("arm main_hand" + NO_OFFSET, "item main_hand minecraft:diamond_sword" + NO_OFFSET,
                "arm off_hand" + NO_OFFSET), draws());
    }

    @Test
    void renderItemOutsideAnArmRenderIsLeftUnchanged() throws Exception {
        CONFIG.mainItemPosX.set(1.0);
        type("frame");
        PoseStack poseStack = new PoseStack();
        // Called directly rather than through a frame: the item offset must not apply, and pushes
        // must be matched by pops.
        MC.itemInHandRenderer.renderItem(MC.player, new ItemStack("minecraft:apple"),
                ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, poseStack, null, 0);
        // frame with both hands empty records two arm draws, so the direct call is entry 2.
        assertEquals("item main_hand minecraft:apple" + NO_OFFSET, draws().get(2));
        assertTrue(poseStack.clear());
    }

    // ------------------------------------------------------------------ helpers

    private static Path configFile(Path dir) {
        return dir.resolve("config/viewmodel-client.toml");
    }

    /**
     * Same path as lines typed on standard input, one tick after each line.
     */
    private static void type(String... lines) throws Exception {
        for (String line : lines) {
            Main.type(line);
        }
    }

    private static List<String> draws() {
        return MC.itemInHandRenderer.draws.stream().map(Object::toString).toList();
    }

    /** Starts the client anew in {@code dir}, with this JVM's agent and class path, and returns its output. */
    private static String restart(Path dir, String input) throws Exception {
        // The java launcher of the running JDK, so the child runs on the same Java.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // The JVM's own input arguments are passed on, so the child starts with the same options.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), Main.class.getName()));
        // The working directory becomes the game folder, because Main loads from Path.of("");
        // stderr joins stdout so errors appear in the returned text.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the child's stdin ends Main's read loop, so it exits after the last line.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes());
        }
        // All output is read before waitFor, so a full pipe cannot stall the child; a non-zero
        // exit fails with that output as the message.
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        return out;
    }
}
