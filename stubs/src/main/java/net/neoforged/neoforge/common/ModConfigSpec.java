// Stand-in for NeoForge 21.1's ModConfigSpec: sections, comments and typed values kept in a TOML
// file through night-config. Loading writes the file with every entry and comment; an entry that
// is missing, of the wrong type or out of its range is corrected on the way.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    private CommentedFileConfig config;

    private ModConfigSpec() {
    }

    public void load(Path file) {
        config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        config.load();
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.correct(config.get(value.path)));
            // Only the builder's comment is written, while NeoForge also adds a range line to the
            // comment of each ranged value.
            config.setComment(value.path, value.comment);
        }
        sectionComments.forEach(config::setComment);
        save();
    }

    public void save() {
        config.save();
    }

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final List<String> path;
        private final String comment;
        protected final T defaultValue;

        ConfigValue(Builder builder, String key, T defaultValue) {
            this.spec = builder.spec;
            this.path = new ArrayList<>(builder.path);
            this.path.add(key);
            this.comment = builder.takeComment();
            this.defaultValue = defaultValue;
            spec.values.add(this);
        }

        public T get() {
            // Called before load, this throws NullPointerException because config is still null,
            // where NeoForge throws IllegalStateException.
            return spec.config.get(path);
        }

        public void set(T value) {
            spec.config.set(path, value);
        }

        Object correct(Object stored) {
            return defaultValue.getClass().isInstance(stored) ? stored : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        private final double min;
        private final double max;

        DoubleValue(Builder builder, String key, double defaultValue, double min, double max) {
            super(builder, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object stored) {
            return stored instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue;
        }
    }

    public static class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        public Builder push(String name) {
            path.add(name);
            String taken = takeComment();
            if (taken != null) {
                spec.sectionComments.put(List.copyOf(path), taken);
            }
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return new BooleanValue(this, key, defaultValue);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return new DoubleValue(this, key, defaultValue, min, max);
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }
    }
}
