// Stand-in for Minecraft 1.21.1's MutableComponent (net.minecraft.network.chat): literal or translatable text, siblings, formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formatting = new LinkedHashSet<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        formatting.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    private String translate() {
        Language language = Language.getInstance();
        if (!language.has(key)) {
            return key;
        }
        Matcher m = ARG.matcher(language.getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the supplied arguments becomes an empty string in this stub, where
                // Minecraft treats it as a format error.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
