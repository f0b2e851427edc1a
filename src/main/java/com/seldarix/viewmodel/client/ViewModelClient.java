/*
 * Sets up one keybind and polls it every client tick, opening the editor screen on a press when no
 * other screen is showing. init adds the key-registration listener to the mod bus. The tick
 * handler reaches the game bus through the subscriber annotation on GameEvents instead.
 */
package com.seldarix.viewmodel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.seldarix.viewmodel.ViewModelMod;
import com.seldarix.viewmodel.client.gui.ViewModelScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client bootstrap: registers the menu keybind and opens the config screen.
 */
public final class ViewModelClient {

    public static final String KEY_CATEGORY = "key.categories." + ViewModelMod.MOD_ID;

    /**
     * Defaults to the V key; the name and category are translation keys, and the category is
     * derived from MOD_ID.
     */
    public static final KeyMapping OPEN_GUI_KEY = new KeyMapping(
            "key.viewmodel.open_gui",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            KEY_CATEGORY
    );

    private ViewModelClient() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(ViewModelClient::onRegisterKeyMappings);
    }

    /**
     * Registration must go through this event so the mapping appears in the controls menu and
     * receives key state.
     */
    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_GUI_KEY);
    }

    @EventBusSubscriber(modid = ViewModelMod.MOD_ID, value = Dist.CLIENT)
    public static final class GameEvents {

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // consumeClick returns true once per recorded click of the key.
            if (mc.screen == null && OPEN_GUI_KEY.consumeClick()) {
                // A null parent means that closing the editor calls setScreen(null), which drops
                // the player straight back into the game.
                mc.setScreen(new ViewModelScreen(null));
            }
        }
    }
}
