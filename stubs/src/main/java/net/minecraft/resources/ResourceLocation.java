// Stand-in for Minecraft 1.21.1's ResourceLocation (net.minecraft.resources): only what this mod calls.
package net.minecraft.resources;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    /**
     * Prefixes the UTF-8 bytes with a four-byte int length, unlike Minecraft's codec, which writes
     * a VarInt length before the string.
     */
    public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = StreamCodec.ofMember(
            (id, buf) -> {
                byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
                buf.writeInt(bytes.length);
                buf.writeBytes(bytes);
            },
            buf -> parse(buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString()));

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // Minecraft throws ResourceLocationException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    /** The id, or null when the namespace or path holds an invalid character. */
    public static ResourceLocation tryBuild(String namespace, String path) {
        try {
            return new ResourceLocation(namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    /** "ns:path", or "path" in the minecraft namespace; throws on invalid characters. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
