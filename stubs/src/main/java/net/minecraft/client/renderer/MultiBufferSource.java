// Stand-in for Minecraft 1.21.1's MultiBufferSource: the stand-in renderer draws into no buffer.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
