// Stand-in for Minecraft 1.21.1's Component: literal or translated text; the loader fills the
// translations from each mod's assets/<modid>/lang/en_us.json.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public final class Component {

    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translated;

    private Component(String text, boolean translated) {
        this.text = text;
        this.translated = translated;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translated ? LANGUAGE.getOrDefault(text, text) : text;
    }
}
