/*
 * Registers the client config spec under a file name built from MOD_ID, giving
 * viewmodel-client.toml. It hands the mod event bus to the client bootstrap only when running on a
 * client distribution.
 */
package com.seldarix.viewmodel;

import com.seldarix.viewmodel.client.ViewModelClient;
import com.seldarix.viewmodel.config.ViewModelConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Mod entry point: registers the client config and, on the client, the client bootstrap.
 */
@Mod(ViewModelMod.MOD_ID)
public final class ViewModelMod {

    public static final String MOD_ID = "viewmodel";

    public ViewModelMod(IEventBus modBus, ModContainer container, Dist dist) {
        container.registerConfig(ModConfig.Type.CLIENT, ViewModelConfig.SPEC, MOD_ID + "-client.toml");

        // Gating on the distribution means the client bootstrap, with its keybind and screen code,
        // is never invoked on a dedicated server.
        if (dist.isClient()) {
            ViewModelClient.init(modBus);
        }
    }
}
