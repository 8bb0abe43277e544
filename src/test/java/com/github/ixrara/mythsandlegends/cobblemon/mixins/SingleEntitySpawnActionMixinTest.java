/*
 * Verifies, from compiled class files parsed with ASM, that the mod's mixin setup can be applied
 * to Cobblemon's `SingleEntitySpawnAction`. Resources are read through the test class loader, and
 * the mixins JSON is parsed with Gson to find the mixin package. One test walks that package's
 * directory and requires each class file there to carry `@Mixin`. The other follows the chain: the
 * mod metadata names the JSON, the JSON lists the mixin, and the mixin targets
 * `SingleEntitySpawnAction`. It then checks that the `@Inject` handler's method and `INVOKE`
 * target exist on the real classes, and that the target method's bytecode contains that call.
 */
package com.github.ixrara.mythsandlegends.cobblemon.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.spawning.detail.SingleEntitySpawnAction;
import com.github.ixrara.mythsandlegends.neoforge.MythsAndLegendsNeoForge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;

/** What the host's Mixin engine reads to apply the mixin, read from the class files with ASM as the engine does. */
class SingleEntitySpawnActionMixinTest {

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = SingleEntitySpawnActionMixinTest.class.getClassLoader().getResourceAsStream(name)) {
            // `requireNonNull` with the resource name as the message makes a missing resource fail
            // with that name. The try-with-resources block closes the stream.
            return Objects.requireNonNull(in, name).readAllBytes();
        }
    }

    private static ClassNode classNode(String internalName) throws IOException {
        ClassNode node = new ClassNode();
        // Flags 0 parse the full class, method bodies included. The last test needs those bodies
        // to scan instructions.
        new ClassReader(resource(internalName + ".class")).accept(node, 0);
        return node;
    }

    /** The annotation's value for a key; Mixin is kept in the class file only (invisible), Inject at run time. */
    private static Object value(List<AnnotationNode> visible, List<AnnotationNode> invisible, Class<?> type, String key) {
        // Either list is null when the class or method has no annotations of that retention, so
        // nulls are filtered out. The first annotation of the type wins, and `orElseThrow` fails
        // the test if there is none.
        AnnotationNode a = Stream.of(visible, invisible).filter(Objects::nonNull).flatMap(List::stream)
                .filter(n -> n.desc.equals(Type.getDescriptor(type))).findFirst().orElseThrow();
        // ASM keeps annotation values as one flat list of alternating names and values, so a key's
        // value sits right after it.
        return a.values.get(a.values.indexOf(key) + 1);
    }

    private static boolean declares(Class<?> owner, String name, String descriptor) {
        // Walks the class and then each superclass until `getSuperclass` returns null after
        // Object. A method matches when its name and its JVM descriptor are both equal.
        return Stream.<Class<?>>iterate(owner, Objects::nonNull, c -> c.getSuperclass()).flatMap(c -> Stream.of(c.getDeclaredMethods()))
                .anyMatch(m -> m.getName().equals(name) && Type.getMethodDescriptor(m).equals(descriptor));
    }

    /** Mixin refuses to load any class under the config's package directly, so only mixins may stand there. */
    @Test
    void mixinPackageHoldsOnlyMixins() throws Exception {
        // The dotted package name becomes a slash path so it can be resolved against the class
        // output location.
        String mixinPackage = JsonParser.parseString(new String(resource("mythsandlegends.mixins.json"))).getAsJsonObject()
                .get("package").getAsString().replace('.', '/');
        // The code source of the mod's NeoForge entry class locates its compiled classes. The test
        // walks that location as a directory tree.
        Path modClasses = Path.of(MythsAndLegendsNeoForge.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(modClasses.resolve(mixinPackage))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, 0);
                // Only the invisible list is checked, because `@Mixin` is kept in the class file
                // but not at run time.
                assertTrue(node.invisibleAnnotations != null && node.invisibleAnnotations.stream()
                        .anyMatch(a -> a.desc.equals(Type.getDescriptor(Mixin.class))), node.name + " is not a mixin");
            }
        }
    }

    @Test
    void mixinListedAndInjectionResolvesAgainstSpawnAction() throws Exception {
        // This is a plain substring check, so the spacing and quotes in the toml line must match
        // exactly.
        assertTrue(new String(resource("META-INF/neoforge.mods.toml")).contains("config = \"mythsandlegends.mixins.json\""));
        JsonObject config = JsonParser.parseString(new String(resource("mythsandlegends.mixins.json"))).getAsJsonObject();
        assertTrue(config.getAsJsonArray("mixins").toString().contains("\"SingleEntitySpawnActionMixin\""));
        String mixinPackage = config.get("package").getAsString().replace('.', '/');
        ClassNode mixin = classNode(mixinPackage + "/SingleEntitySpawnActionMixin");
        // `@Mixin`'s value is stored as a list of ASM Types, so a single target compares as a
        // one-element list.
        assertEquals(List.of(Type.getType(SingleEntitySpawnAction.class)),
                value(mixin.visibleAnnotations, mixin.invisibleAnnotations, Mixin.class, "value"));

        MethodNode handler = mixin.methods.stream().filter(m -> m.visibleAnnotations != null && m.visibleAnnotations.stream()
                .anyMatch(a -> a.desc.equals(Type.getDescriptor(Inject.class)))).findFirst().orElseThrow();
        // The handler must take only a `CallbackInfoReturnable` and return void.
        assertEquals("(Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable;)V", handler.desc);
        // `method` is an array value, and its first entry holds the name and descriptor together.
        String method = (String) ((List<?>) value(handler.visibleAnnotations, null, Inject.class, "method")).get(0);
        // For instance, "foo(I)Ljava/lang/Object;" splits into the name "foo" and the descriptor
        // "(I)Ljava/lang/Object;".
        String name = method.substring(0, method.indexOf('('));
        String desc = method.substring(method.indexOf('('));
        assertTrue(declares(SingleEntitySpawnAction.class, name, desc), method);
        // An OBJECT sort rules out void, primitive and array return types.
        assertEquals(Type.OBJECT, Type.getReturnType(desc).getSort(), "CallbackInfoReturnable needs a returned value");

        // `at` is a list of nested annotations, and only its first entry is checked.
        AnnotationNode at = (AnnotationNode) ((List<?>) value(handler.visibleAnnotations, null, Inject.class, "at")).get(0);
        assertEquals("INVOKE", at.values.get(at.values.indexOf("value") + 1));
        // The target has the form "Lowner;name(desc)". For example, "Lpkg/Owner;call(I)V" gives
        // the owner "pkg/Owner", the name "call" and the descriptor "(I)V".
        String target = (String) at.values.get(at.values.indexOf("target") + 1);
        String owner = target.substring(1, target.indexOf(';'));
        String targetName = target.substring(target.indexOf(';') + 1, target.indexOf('('));
        String targetDesc = target.substring(target.indexOf('('));
        // `Class.forName` loads the call's owner so its declared methods can be searched.
        assertTrue(declares(Class.forName(owner.replace('/', '.')), targetName, targetDesc), target);

        // The injection point is found: the target method's body makes that call (ordinal 0 = the first).
        MethodNode run = classNode(Type.getInternalName(SingleEntitySpawnAction.class)).methods.stream()
                .filter(m -> m.name.equals(name) && m.desc.equals(desc)).findFirst().orElseThrow();
        assertTrue(Stream.of(run.instructions.toArray()).anyMatch(i -> i instanceof MethodInsnNode call
                && call.owner.equals(owner) && call.name.equals(targetName) && call.desc.equals(targetDesc)), target);
    }
}
