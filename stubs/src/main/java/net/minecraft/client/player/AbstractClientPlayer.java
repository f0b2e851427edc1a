// Stand-in for Minecraft 1.21.1's AbstractClientPlayer: the player seen in the first person.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;

public class AbstractClientPlayer extends LivingEntity {
}
