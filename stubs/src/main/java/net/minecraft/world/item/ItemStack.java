// Stand-in for Minecraft 1.21.1's ItemStack: an item id; minecraft:air is the empty stack.
package net.minecraft.world.item;

public record ItemStack(String id) {

    public static final ItemStack EMPTY = new ItemStack("minecraft:air");

    public boolean isEmpty() {
        return EMPTY.equals(this);
    }
}
